package com.ibm.bml;

/**
 * This interface defines the mechanism how listener types can
 * be associated with listener adapter classes.
 * This is necessary when <bml:event-binding> is used. For the
 * generation of the actual event listener class to bind listeners
 * with, it has to know the corresponding adapter class.
 */


public interface EventAdapterRegistry {

  /**
   * Associates a listener class with an adapter class.
   */

  public void register (Class listenerType, Class listenerAdapterType);


  /**
   * Returns the adapter class for a given listener type.
   */

  public Class lookup (Class listenerType) throws BMLException;

}
