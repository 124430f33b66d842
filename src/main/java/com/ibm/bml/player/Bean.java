package com.ibm.bml.player;

/** A typed object reference.
  */
public class Bean {

  /** The type of the object this bean represents.
    */
  public Class type;

  /** The object reference this bean represents.
    */
  public Object value;

  /** Construct with value.
    */
  public Bean(Class type, Object value) {
    // type may be a supertype of value's class or a primitive, and value may be null.
    this.type = type;
    this.value = value;
  }
}
