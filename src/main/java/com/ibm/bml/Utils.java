package com.ibm.bml;

import java.lang.reflect.Method;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This utility class contains some commonly used "magic numbers".
 */


public class Utils {

  public static String PI_BML = "bml";

  public static String PI_REGISTER = "register";

  public static String ELEM_ADD = "add";
  public static String ELEM_ARGS = "args"; // checked by getChildCharacterData
  public static String ELEM_BEAN = "bean";
  public static String ELEM_EVENT_BINDING = "event-binding";
  public static String ELEM_FIELD = "field";
  public static String ELEM_PROPERTY = "property";
  public static String ELEM_CALL_METHOD = "call-method";
  public static String ELEM_CAST = "cast";
  public static String ELEM_STRING = "string";
  public static String ELEM_SCRIPT = "script";

  public static String ATT_CLASS = "class";
  public static String ATT_FILTER = "filter";
  public static String ATT_ID = "id";
  public static String ATT_INDEX = "index";
  public static String ATT_NAME = "name";
  public static String ATT_VALUE = "value";
  public static String ATT_SOURCE = "source";
  public static String ATT_TARGET = "target";
  public static String ATT_LANGUAGE = "language";

  public static String ATTVAL_THIS = "this";
  public static String ATTVAL_PROPERTY_CHANGE = "propertyChange";
  public static String ATTVAL_VETOABLE_CHANGE = "vetoableChange";
  public static String ATTVAL_LANGUAGE_BML = "bml";


  /**
   * This utility function returns the parameter types shared
   * by all public methods of the class with the given name
   * (all public methods if the name is null).
   * It returns null if these methods differ in their
   * parameter types, or if no such method exists.
   */



  public static Class[] getCommonArgTypes (Class c, String methodName) {

    // getMethods covers inherited public methods too, so overloads declared in superclasses count
    // as well.
    Method[] methods = c.getMethods ();
    Class[] types = null;

    for (int i=0; i<methods.length; i++) {

      if (methodName != null && !methods[i].getName().equals (methodName))
        continue;

      // The first matching method sets the reference types and every later match must have the
      // same parameter types in the same order, or null is returned. Example: foo(int) and
      // foo(int) give [int], while foo(int) and foo(String) give null.
      if (types != null) {
        // compare with previous methods

        Class[] paramTypes = methods[i].getParameterTypes();

        if (paramTypes.length != types.length)
          return null;

        for (int j=0; j<types.length; j++)
          if (paramTypes[j] != types[j])
            return null;
      } else
        types = methods[i].getParameterTypes();
    }

    // Null when no method matched; an empty array when every match takes no parameters.
    return types;

  }



  /**
   * Extracts an attribute value from an element.
   */

  public static String getAttribute (Element e, String attribute) {

    String attValue = null;

    // Reads through the attribute node so a missing attribute gives null instead of an empty
    // string.
    Attr att = e.getAttributeNode (attribute);

    if (att != null)
      attValue = att.getValue ();

    return attValue;

  }



  /**
   * Returns the concatenated value of character data/CDATA 
   * directly inherited by the given element, or null
   * if the element is null.
   * If one of the child-elements is an <bml:args>-
   * element, then only the character data following 
   * this element is returned. (to deal with white-space for
   * <property> & co.).
   */



  public static String getChildCharacterData (Element e) {

    if (e == null)
      return null;

    Node child = e.getFirstChild ();

    StringBuffer sb = new StringBuffer ();

    while (child != null) {

      switch (child.getNodeType ()) {

        case Node.CDATA_SECTION_NODE:
        // CDATA and plain text are joined in document order, and any other node type is skipped.
        case Node.TEXT_NODE:

          sb.append (((CharacterData) child).getData());

          break;

        case Node.ELEMENT_NODE:

          String tagName = ((Element) child).getTagName();

          // if we hit an <bml:args> element, that invalidates
          // everything we scanned before!

          if (tagName.equals (ELEM_ARGS))
            sb = new StringBuffer ();

          break;

      }

      child = child.getNextSibling();
    }

    // An element with no text children gives an empty string, not null.
    return sb.toString();
  }

}
