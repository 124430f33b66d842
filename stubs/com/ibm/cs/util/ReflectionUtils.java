// Stand-in for the maker's reflection helpers, which no registry serves: a thin hand-on to
// Apache BSF 2.4.0's ReflectionUtils (createBean, addEventListener) and MethodUtils (getMethod).
package com.ibm.cs.util;

import java.lang.reflect.Method;

import org.apache.bsf.util.MethodUtils;

public class ReflectionUtils extends org.apache.bsf.util.ReflectionUtils {

  /**
   * Returns the most specific public method of the class that takes the given argument types;
   * null argTypes means no arguments, isStatic limits the search to static methods.
   */
  public static Method getMethod (Class cls, String name, Class[] argTypes, boolean isStatic)
       throws NoSuchMethodException {
    return MethodUtils.getMethod (cls, name, argTypes, isStatic);
  }

}
