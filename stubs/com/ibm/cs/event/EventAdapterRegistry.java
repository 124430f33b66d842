// Stand-in for the maker's event adapter registry, which no registry serves: a thin hand-on to
// Apache BSF 2.4.0's EventAdapterRegistry, which maps listener types to adapter classes.
package com.ibm.cs.event;

public class EventAdapterRegistry extends org.apache.bsf.util.event.EventAdapterRegistry {
}
