package com.ibm.bml;

/**
 * This interface, if implemented by an Object together with a public
 * default constructor will allow the BML Processor to have such an Object
 * register itself when it is instantiated by a <bml:register ... class=..>
 */


public interface BMLSelfRegisterable {

  /**
   * Called after the public default constructor has created the object, so the object can add
   * itself to the environment's registries.
   */
  public void register (BMLEnvironment env);

}
