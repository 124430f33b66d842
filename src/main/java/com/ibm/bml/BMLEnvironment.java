package com.ibm.bml;

import com.ibm.bsf.BSFManager;
import com.ibm.cs.util.ObjectRegistry;
import com.ibm.cs.util.XMLParserLiaison;

/**
 * This class is a bundle for all the necessary "environments"
 * that a BML Processor needs for operating (such as the ObjectRegistries,
 * the TypeRegistries, etc).
 *
 * Note that each of the components of BMLEnvironment may be "shared"
 * with BMLGlobalEnvironment either via assignment or by cloning it.
 */



public class BMLEnvironment implements Cloneable {

  /**
   * Every field starts as a reference to the shared global component, so changes made through one
   * environment are seen by all others that have not replaced that field.
   */
  public ObjectRegistry objectRegistry = BMLGlobalEnvironment.objectRegistry;
  public TypeConvertorRegistry typeConvertorRegistry = BMLGlobalEnvironment.typeConvertorRegistry;
  public AdderRegistry adderRegistry = BMLGlobalEnvironment.adderRegistry;
  public EventAdapterRegistry eventAdapterRegistry = BMLGlobalEnvironment.eventAdapterRegistry;
  /**
   * Only when no global manager is set does each environment get its own BMLBSFManager, which
   * falls back to this environment's object registry.
   */
  public BSFManager BSFmgr = (BMLGlobalEnvironment.BSFmgr == null ? new BMLBSFManager (this) : BMLGlobalEnvironment.BSFmgr);
  public ClassLoader classLoader = (BMLGlobalEnvironment.classLoader == null ? this.getClass().getClassLoader() : BMLGlobalEnvironment.classLoader);
  public XMLParserLiaison parserLiaison = BMLGlobalEnvironment.parserLiaison;

}
