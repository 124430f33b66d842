package com.ibm.bml;

/**
 * This interface defines a mechanism for adding components to containers
 * in the BML language.
 *
 * In order for this mechanism to be extensible and not to be forced to
 * use reflection to dynamically figure-out signatures, each Adder can also
 * generate code-strings to be used in code for ahead-of-time compiled
 * BML.
 */


public interface Adder {

  /** 
   * Invoked to add a number of elements to the parent.
   *
   * @param parentClass This class object represents the static type to use.
   * @param parent      The parent to which we are adding components.
   * @param args        The actual arguments for <bml:add> (id-, name-attributes
   *                    already converted to their corresponding objects, the
   *                    '.'s to "$" substitutions have been done inside bean names)
   */

  public void add (Class parentClass, Object parent, Object[] args);


  /**
   * To produce "ahead of time compiled java code", this method must return
   * a string s of the following format:
   * <BR>
   * (param1Type param1, param2Type param2, ...) { body.... }
   * <BR>
   * with all the required classes properly imported.
   */

  public String getCodeGenString ();

}
