/*
 * Checks the three registries through their public calls: adder lookup across a class hierarchy,
 * type conversion both by playing a cast element and by calling the registry directly, and event
 * adapter lookup with and without dynamically made adapters.
 */
package com.ibm.bml;

import static org.junit.Assert.*;

import com.ibm.bml.player.BMLPlayer;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.accessibility.Accessible;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/** The registries' public calls. */
public class RegistriesTest {

  /**
   * Plays a one-element cast document with a fresh player and returns what processDocument gives,
   * which the tests compare directly with the expected value; type and value go into the
   * attributes unescaped.
   */
  static Object cast (String type, String value) throws Exception {
    BMLPlayer player = new BMLPlayer ();
    String xml = "<cast class='" + type + "' value='" + value + "'/>";
    return player.processDocument (player.getBMLEnvironment ().parserLiaison.parse (
      new ByteArrayInputStream (xml.getBytes ("UTF-8"))));
  }

  @Test
  public void adderLookupThroughHierarchy () throws Exception {
    AdderRegistry reg = new AdderRegistryImpl ();
    // A subclass gets the very same adder object as its ancestor.
    assertSame (reg.lookup (Container.class), reg.lookup (JPanel.class));
    assertSame (reg.lookup (Dictionary.class), reg.lookup (Hashtable.class));
    assertSame (reg.lookup (Vector.class), reg.lookup (Stack.class));
    try {
      // No class or interface in Integer's hierarchy has an adder, so lookup throws.
      reg.lookup (Integer.class);
      fail ();
    } catch (BMLException ex) {
      assertEquals (BMLException.REASON_UNKNOWN_ADDER, ex.getReason ());
    }
    // an interface the class implements wins over its superclass
    Adder accessibleAdder = new Adder () {
      public void add (Class parentClass, Object parent, Object[] args) {}
      public String getCodeGenString () { return null; }
    };
    reg.register (Accessible.class, accessibleAdder);
    assertSame (accessibleAdder, reg.lookup (JPanel.class));
  }

  @Test
  public void typeConvertors () throws Exception {
    assertEquals (Integer.valueOf (42), cast ("int", "42"));
    assertEquals (Boolean.TRUE, cast ("boolean", "true"));
    assertEquals (Double.valueOf (2.5), cast ("java.lang.Double", "2.5"));
    // A char takes only the first character of the text.
    assertEquals (Character.valueOf ('x'), cast ("char", "xyz"));

    TypeConvertorRegistry reg = new TypeConvertorRegistryImpl ();
    // Unboxing hands the value back unchanged.
    assertEquals (Integer.valueOf (7), reg.lookup (Integer.class, Integer.TYPE).convert (Integer.class, Integer.TYPE, Integer.valueOf (7)));
    TypeConvertor own = reg.lookup (String.class, Integer.TYPE);
    // Any convertor may be registered for a new pair, and lookup then returns that same object.
    reg.register (String.class, Vector.class, own);
    assertSame (own, reg.lookup (String.class, Vector.class));
    try {
      // Only String to other types is preloaded, so the reverse pair fails and the message names
      // both classes.
      reg.lookup (Vector.class, String.class);
      fail ();
    } catch (BMLException ex) {
      assertEquals (BMLException.REASON_UNKNOWN_TYPECVTOR, ex.getReason ());
      assertTrue (ex.getMessage ().indexOf ("java.util.Vector") >= 0 && ex.getMessage ().indexOf ("java.lang.String") >= 0);
    }
  }

  @Test
  public void eventAdapterLookup () throws Exception {
    EventAdapterRegistry reg = new EventAdapterRegistryImpl ();
    assertTrue (ActionListener.class.isAssignableFrom (reg.lookup (ActionListener.class)));
    // The dynamic switch is static state. With it off, ChangeListener is expected to have no
    // adapter, and the finally block turns it back on so later tests are unaffected.
    com.ibm.cs.event.EventAdapterRegistry.setDynamic (false);
    try {
      reg.lookup (ChangeListener.class);
      fail ();
    } catch (BMLException ex) {
      assertEquals (BMLException.REASON_UNKNOWN_EVENTADAPTER, ex.getReason ());
    } finally {
      com.ibm.cs.event.EventAdapterRegistry.setDynamic (true);
    }
  }
}
