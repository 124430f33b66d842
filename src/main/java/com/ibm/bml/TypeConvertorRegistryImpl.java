/*
 * Maps a pair of classes, source and target, to the TypeConvertor that turns a value of the one
 * into the other. The constructor preloads 32 entries: pass-through convertors both ways between
 * each of the eight primitive types and its wrapper, and a parsing convertor from String to each
 * primitive and wrapper. A lookup matches the exact pair and throws a BMLException with
 * REASON_UNKNOWN_TYPECVTOR when that pair was never registered.
 */
package com.ibm.bml;

import java.util.Hashtable;

/**
 * Implementation class for TypeConvertorRegistry.
 */


public class TypeConvertorRegistryImpl implements TypeConvertorRegistry {


  /**
   * Keyed by the string that key builds; a Hashtable holds no null key or value, so passing a null
   * convertor to register throws NullPointerException.
   */
  Hashtable reg = new Hashtable ();


  /**
   * The key of the pair (t1, t2); a later register of the same pair replaces the earlier.
   */
  private static String key (Class t1, Class t2) {
    // Primitive and wrapper names differ, so String to int gives "java.lang.String -> int" while
    // String to Integer gives "java.lang.String -> java.lang.Integer", two separate entries.
    return t1.getName () + " -> " + t2.getName ();
  }


  public void register (Class t1, Class t2, TypeConvertor convertor) {

    reg.put (key (t1, t2), convertor);

  }


  /**
   * Only the exact pair is looked up; no supertypes are searched.
   */
  public TypeConvertor lookup (Class t1, Class t2) throws BMLException {

    TypeConvertor convertor = (TypeConvertor) reg.get (key (t1, t2));

    // A null result can only mean the pair is absent, since the table stores no nulls.
    if (convertor != null)
      return convertor;

    // The message uses Class.toString, such as "class java.util.Vector", so both class names
    // appear in it.
    throw new BMLException (BMLException.REASON_UNKNOWN_TYPECVTOR, "cannot find type convertor from '"+t1+"' to '"+t2+"'");

  }


  public TypeConvertorRegistryImpl () {

    // The two arrays are parallel: entry i of one is the primitive or wrapper of entry i of the
    // other, and the loop below depends on that order.
    Class[] primitives = { Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE,
                           Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE };
    Class[] wrappers = { Boolean.class, Byte.class, Character.class, Short.class,
                         Integer.class, Long.class, Float.class, Double.class };


    // Reflection hands primitive values over boxed already, so boxing and unboxing
    // pass the value through unchanged.
    TypeConvertor boxingConvertor = new TypeConvertor () {
	public Object convert (Class sourceType, Class targetType, Object source) {
	    return source;
	}
	public String getCodeGenString () {
          return "(Class sourceType, Object source, Class targetType) {\n"+
                 "return source;\n"+
                 "}";
        }
    };


    TypeConvertor stringConvertor = new TypeConvertor () {
	public Object convert (Class sourceType, Class targetType, Object source) {
	    String s = (String) source;

	    // Boolean.valueOf gives true only for "true" in any case, and the number parsers throw
	    // NumberFormatException on bad text. A char takes the first character, so "xyz" gives 'x'
	    // and an empty string throws StringIndexOutOfBoundsException. Of the pairs registered
	    // here, only double and Double reach the last branch.
	    if (targetType == Boolean.TYPE || targetType == Boolean.class)
	      return Boolean.valueOf (s);
	    else if (targetType == Byte.TYPE || targetType == Byte.class)
	      return Byte.valueOf (s);
	    else if (targetType == Character.TYPE || targetType == Character.class)
	      return Character.valueOf (s.charAt (0));
	    else if (targetType == Short.TYPE || targetType == Short.class)
	      return Short.valueOf (s);
	    else if (targetType == Integer.TYPE || targetType == Integer.class)
	      return Integer.valueOf (s);
	    else if (targetType == Long.TYPE || targetType == Long.class)
	      return Long.valueOf (s);
	    else if (targetType == Float.TYPE || targetType == Float.class)
	      return Float.valueOf (s);
	    else
	      return Double.valueOf (s);
	}
	public String getCodeGenString () {
          return "(Class sourceType, Object source, Class targetType) {\n"+
                 "String s = (String) source;\n"+
                 "if (targetType == Boolean.TYPE || targetType == Boolean.class) {\n"+
                 "return Boolean.valueOf (s);\n"+
                 "} else if (targetType == Byte.TYPE || targetType == Byte.class) {\n"+
                 "return Byte.valueOf (s);\n"+
                 "} else if (targetType == Character.TYPE || targetType == Character.class) {\n"+
                 "return Character.valueOf (s.charAt (0));\n"+
                 "} else if (targetType == Short.TYPE || targetType == Short.class) {\n"+
                 "return Short.valueOf (s);\n"+
                 "} else if (targetType == Integer.TYPE || targetType == Integer.class) {\n"+
                 "return Integer.valueOf (s);\n"+
                 "} else if (targetType == Long.TYPE || targetType == Long.class) {\n"+
                 "return Long.valueOf (s);\n"+
                 "} else if (targetType == Float.TYPE || targetType == Float.class) {\n"+
                 "return Float.valueOf (s);\n"+
                 "} else {\n"+
                 "return Double.valueOf (s);\n"+
                 "}\n"+
                 "}";
        }
    };


    // Each pass registers four distinct pairs, so eight passes give 32 entries.
    for (int i=0; i<primitives.length; i++) {
      register (primitives[i], wrappers[i], boxingConvertor);
      register (wrappers[i], primitives[i], boxingConvertor);
      register (String.class, primitives[i], stringConvertor);
      register (String.class, wrappers[i], stringConvertor);
    }

  }

}
