/*
 * Forwards registration and lookup to the static methods of the com.ibm.cs.event registry, so
 * mappings live in that class rather than in this object.
 */
package com.ibm.bml;

/**
 * Implementation Class for EventAdapterRegistry.
 * It is just a thin wrapper around the classes in 
 * com.ibm.cs.event
 */


public class EventAdapterRegistryImpl implements EventAdapterRegistry {

  private com.ibm.cs.event.EventAdapterRegistry eventAdapterRegistry = new com.ibm.cs.event.EventAdapterRegistry ();


  public void register (Class listenerType, Class listenerAdapterType) {
    com.ibm.cs.event.EventAdapterRegistry.register (listenerType, listenerAdapterType);
  }


  public Class lookup (Class listenerType) throws BMLException {
    // A null result means the listener type has no known adapter, and it becomes a BMLException.
    Class adapterType = com.ibm.cs.event.EventAdapterRegistry.lookup (listenerType);

    if (adapterType != null)
      return adapterType;

    throw new BMLException (BMLException.REASON_UNKNOWN_EVENTADAPTER, "event adapter for listener type '"+listenerType.getName().replace('.','_')+"' is unknown");
  }

}
