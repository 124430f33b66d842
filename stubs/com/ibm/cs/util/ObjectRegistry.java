// Stand-in for the maker's object registry, which no registry serves: a thin hand-on to
// Apache BSF 2.4.0's ObjectRegistry, whose lookup of an unknown name throws IllegalArgumentException.
package com.ibm.cs.util;

public class ObjectRegistry extends org.apache.bsf.util.ObjectRegistry {
}
