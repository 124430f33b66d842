/*
 * Resolves which Adder should put children into a parent object, by parent type, and pre-registers
 * three built-in adders for AWT containers, dictionaries and vectors. register stores a
 * class-to-adder entry in one shared Hashtable. lookup resolves through the class hierarchy via
 * doLookup and turns a miss into a BMLException. Each built-in adder exists twice: once as runtime
 * add logic and once as equivalent Java source from getCodeGenString.
 */
package com.ibm.bml;

import java.awt.Component;
import java.awt.Container;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation class for AdderRegistry.
 */


public class AdderRegistryImpl implements AdderRegistry {


  /**
   * Keyed by the exact Class object. A second register for the same class replaces the earlier
   * adder, and a null class or adder makes Hashtable throw NullPointerException.
   */
  Hashtable reg = new Hashtable ();


  public void register (Class c, Adder adder) {

    reg.put (c, adder);

  }


  /**
   * Search order is exact class, then each interface depth-first in getInterfaces order, then the
   * superclass chain. For example, a Frame has no exact entry, no registered interfaces, and then
   * climbs through Window to the registered Container entry.
   */
  private Adder doLookup (Class c, Class lookupClass) throws BMLException {

    Adder adder = (Adder) reg.get (c);

    if (adder != null)
      return adder;

    // recurse into super-interfaces

    Class[] interfaces = c.getInterfaces();
    for (int i=0; i<interfaces.length; i++) {
      adder = doLookup (interfaces[i], lookupClass);
      if (adder != null) return adder; 
    }
    
    // recurse into super-classes

    Class superclass = c.getSuperclass ();

    // Interfaces and Object have no superclass, which ends the recursion; null is returned when
    // nothing matched.
    if (superclass != null )
      adder = doLookup (superclass, lookupClass);

    return adder;
    
  }


  public Adder lookup (Class c) throws BMLException {

    Adder adder = doLookup (c, c);

    if (adder != null)
      return adder;

    throw new BMLException (BMLException.REASON_UNKNOWN_ADDER, "cannot find adder for class '"+c+"'");

  }


  public AdderRegistryImpl () {

    // Two arguments call add with a component plus a layout constraint, and one argument adds the
    // component alone. Any other count only prints to stderr and adds nothing.
    Adder containerAdder = new Adder () {
	public void add (Class parentClass, Object parent, Object[] args) {
	    Container c = (Container) parent;
	    
	    if (args.length == 2)
		c.add ((Component) args[0], args[1]);
	    else if (args.length == 1)
		c.add ((Component) args[0]);
	    else
		System.err.println ("ERROR: AWTContainerAdder: add takes only "+
				    "component + [constraints]!");
	}
	public String getCodeGenString () {
          // Uses Container and Component unqualified, so the generated code must import java.awt.
          return "(Class parentClass, Object parent, Object[] args) {\n"+
                 "Container c = (Container) parent;\n"+
                 "if (args.length == 2) {\n"+
                 "c.add ((Component) args[0], args[1]);\n"+
                 "} else if (args.length == 1) {\n"+
                 "c.add ((Component) args[0]);\n"+
                 "} else {\n"+
                 "System.err.println (\"ERROR: AWTContainerAdder: add takes only \" +\n"+
                 "\"component + [constraints]!\");\n"+
                 "}\n"+
                 "}";
        }
    };

    register (Container.class, containerAdder);


    Adder dictionaryAdder = new Adder () {
	public void add (Class parentClass, Object parent, Object[] args) {
	    // Needs exactly a key and a value, stored with put. Vector and Hashtable parents resolve
	    // differently: Hashtable finds this Dictionary entry through its superclass.
	    Dictionary d = (Dictionary) parent;

	    if (args.length == 2)
	      d.put (args[0], args[1]);
	    else
	      System.err.println ("ERROR: DictionaryAdder: add takes exactly 2 arguments");
	}
	public String getCodeGenString () {
          return "(Class parentClass, Object parent, Object[] args) {\n"+
                 "java.util.Dictionary d = (java.util.Dictionary) parent;\n"+
                 "if (args.length == 2) {\n"+
                 "d.put (args[0], args[1]);\n"+
                 "} else {\n"+
                 "System.err.println (\"ERROR: DictionaryAdder: add takes exactly \" +\n"+
                 "\"2 arguments\");\n"+
                 "}\n"+
                 "}";
        }
    };

    register (Dictionary.class, dictionaryAdder);


    Adder vectorAdder = new Adder () {
	public void add (Class parentClass, Object parent, Object[] args) {
	    Vector d = (Vector) parent;

	    if (args.length == 1)
	      d.addElement (args[0]);
	    else
	      System.err.println ("ERROR: VectorAdder: add takes exactly 1 argument");
	}
	public String getCodeGenString () {
          return "(Class parentClass, Object parent, Object[] args) {\n"+
                 "java.util.Vector d = (java.util.Vector) parent;\n"+
                 "if (args.length == 1) {\n"+
                 "d.addElement (args[0]);\n"+
                 "} else {\n"+
                 "System.err.println (\"ERROR: VectorAdder: add takes exactly \" +\n"+
                 "\"1 argument\");\n"+
                 "}\n"+
                 "}";
        }
    };

    register (Vector.class, vectorAdder);


  }

}
