package com.ibm.bml;

/**
 * The AdderRegistry maps a type to an adder 
 * that can be used to add components to a parent of that type.
 *
 * If no adder is registered for a certain type,
 * the AdderRegistry will try to find one by traversing the type hierarchy.
 */


public interface AdderRegistry {

  /**
   * Registers an adder
   */

  public void register (Class c, Adder adder);


  /**
   * Returns an Adder for the class 'c'.
   * If no register()ered adder maps 'c' 
   * then try super-interfaces and super-classes.
   *
   * If no adder is found throw a BMLException(REASON_UNKNOWN_ADDER).
   */

  public Adder lookup (Class c) throws BMLException;

}
