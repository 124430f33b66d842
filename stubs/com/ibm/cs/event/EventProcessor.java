// Stand-in for the maker's event processor type, which no registry serves: the interface of
// Apache BSF 2.4.0, whose event adapters deliver events to it.
package com.ibm.cs.event;

public interface EventProcessor extends org.apache.bsf.util.event.EventProcessor {
}
