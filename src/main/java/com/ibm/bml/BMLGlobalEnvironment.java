package com.ibm.bml;

import com.ibm.bsf.BSFManager;
import com.ibm.cs.util.ObjectRegistry;
import com.ibm.cs.util.XMLParserLiaison;
import com.ibm.cs.util.XMLParserLiaisonImpl;

/**
 * This global class holds all the global BML environment components.
 * When there is no BMLEnvironment set via 'setBMLEnvironment()' for
 * a certain BMLProcessor, it just uses this global one.
 */


public class BMLGlobalEnvironment {

  /**
   * These initialisers run once when the class loads, and new BMLEnvironment instances read them
   * at that moment, so reassigning a field later affects only environments created afterwards.
   */
  public static ObjectRegistry objectRegistry = new ObjectRegistry ();
  public static TypeConvertorRegistry typeConvertorRegistry = new TypeConvertorRegistryImpl ();
  public static AdderRegistry adderRegistry = new AdderRegistryImpl ();
  public static EventAdapterRegistry eventAdapterRegistry = new EventAdapterRegistryImpl ();
  /**
   * A null here makes each BMLEnvironment create its own manager.
   */
  public static BSFManager BSFmgr = null;
  /**
   * A null here makes each BMLEnvironment use the class loader that loaded BMLEnvironment.
   */
  public static ClassLoader classLoader = null;
  public static XMLParserLiaison parserLiaison = new XMLParserLiaisonImpl ();

}
