// Stand-in for the maker's scripting manager, which no registry serves: a thin hand-on to
// Apache BSF 2.4.0's BSFManager, which loads the script engines and evaluates the scripts.
package com.ibm.bsf;

public class BSFManager extends org.apache.bsf.BSFManager {
}
