/*
 * Plays small BML documents and checks the objects they build by looking up their ids in the
 * global object registry. Each play uses a new BMLPlayer, but ids land in that static registry and
 * stay there, so a later document can name an earlier id as its target, and each test uses its own
 * ids. The nested classes supply a bean with an indexed property and fields, a counting listener
 * and a self-registering adder.
 */
package com.ibm.bml.player;

import static org.junit.Assert.*;

import com.ibm.bml.Adder;
import com.ibm.bml.BMLEnvironment;
import com.ibm.bml.BMLException;
import com.ibm.bml.BMLGlobalEnvironment;
import com.ibm.bml.BMLSelfRegisterable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;
import org.w3c.dom.Document;

/** Plays small documents and checks the objects they build. */
public class BMLPlayerTest {

  /**
   * Binary-name prefix of the nested classes: T + "Holder" gives
   * "com.ibm.bml.player.BMLPlayerTest$Holder".
   */
  static final String T = "com.ibm.bml.player.BMLPlayerTest$";

  /** A bean with an indexed property, an instance field and a static field. */
  public static class Holder {
    public static int total;
    public int size;
    /**
     * Package-private, so the tests read it directly; property elements reach it only through the
     * accessors.
     */
    String[] items = { "a", "b" };
    public String[] getItems() { return items; }
    public void setItems(String[] s) { items = s; }
    /**
     * Having both the array and the int-taking accessors makes the Introspector report items as an
     * indexed property, which the index attribute needs.
     */
    public String getItems(int i) { return items[i]; }
    public void setItems(int i, String s) { items[i] = s; }
  }

  /** A listener that counts the events it hears. */
  public static class Counter implements ActionListener, PropertyChangeListener {
    public int count;
    public void actionPerformed(ActionEvent e) { count++; }
    /**
     * Counts every property change it is given, so the filter test relies on only the matching
     * property reaching it.
     */
    public void propertyChange(PropertyChangeEvent e) { count++; }
  }

  /** Registers an adder that adds to any Collection. */
  public static class CollectionAdderRegistrar implements BMLSelfRegisterable {
    /**
     * Runs for a register processing instruction; the adder puts the first argument of each add
     * element into any Collection parent.
     */
    public void register(BMLEnvironment env) {
      env.adderRegistry.register(Collection.class, new Adder() {
        public void add(Class parentClass, Object parent, Object[] args) {
          ((Collection)parent).add(args[0]);
        }
        public String getCodeGenString() { return null; }
      });
    }
  }

  static Bean play(String xml) throws Exception {
    BMLPlayer player = new BMLPlayer();
    Document doc = player.getBMLEnvironment().parserLiaison.parse(
      new ByteArrayInputStream(xml.getBytes("UTF-8")));
    return player.processDocument(doc, null, null);
  }

  static Object lookup(String id) {
    return BMLGlobalEnvironment.objectRegistry.lookup(id);
  }

  static int failReason(String xml) throws Exception {
    try {
      play(xml);
    } catch (BMLException ex) {
      return ex.getReason();
    }
    fail("no BMLException for " + xml);
    return 0;
  }

  @Test
  public void mainPlaysFile() throws Exception {
    // main takes a file path and plays that file, registering its ids just as play does.
    File f = File.createTempFile("main", ".bml");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write("<bean class='java.util.Vector' id='fromMain'/>");
    w.close();
    BMLPlayer.main(new String[] { f.getPath() });
    assertTrue(lookup("fromMain") instanceof Vector);
  }

  @Test
  public void bean() throws Exception {
    // The args element supplies the constructor argument, so the label is built with the text
    // "hi".
    Bean b = play("<bean class='javax.swing.JLabel' id='made'><args><string value='hi'/></args></bean>");
    assertSame(JLabel.class, b.type);
    assertEquals("hi", ((JLabel)lookup("made")).getText());
    // A source naming an existing object together with a class attribute is expected to fail with
    // REASON_INVALID_ARGUMENT.
    assertEquals(BMLException.REASON_INVALID_ARGUMENT,
                 failReason("<bean source='made' class='javax.swing.JComponent'/>"));
    assertEquals(BMLException.REASON_UNKNOWN_CLASS, failReason("<bean class='no.Such'/>"));
  }

  @Test
  public void property() throws Exception {
    // The value "7" is a String, not assignable to int, so it goes through the String to int
    // convertor. A property element with an id and no value reads the property and registers the
    // result under that id.
    play("<bean class='javax.swing.JLabel' id='pl'>"
         + "<property name='iconTextGap' value='7'/>"
         + "<property name='text'><string value='child'/></property>"
         + "<property name='text' id='gotText'/>"
         + "</bean>");
    JLabel l = (JLabel)lookup("pl");
    assertEquals(7, l.getIconTextGap());
    assertEquals("child", lookup("gotText"));

    // index='1' selects the indexed setter, setItems(1, "B"), with the value converted to its last
    // parameter type, String; the read at index 0 goes through getItems(0).
    play("<bean class='" + T + "Holder' id='holder'>"
         + "<property name='items' index='1' value='B'/>"
         + "<property name='items' index='0' id='item0'/></bean>");
    assertEquals("B", ((Holder)lookup("holder")).items[1]);
    assertEquals("a", lookup("item0"));
    assertEquals(BMLException.REASON_INVALID_ARGUMENT,
                 failReason("<property target='pl' name='noSuch' value='x'/>"));
  }

  @Test
  public void field() throws Exception {
    // Field x is an int, so "5" is converted to it; reading it back gives an Integer because
    // reflection boxes primitive field values.
    play("<bean class='java.awt.Point' id='pt'><field name='x' value='5'/>"
         + "<field name='x' id='gotX'/></bean>");
    assertEquals(5, ((Point)lookup("pt")).x);
    assertEquals(Integer.valueOf(5), lookup("gotX"));

    // The class: prefix makes the target the Class object itself, so only a static field of that
    // class can be named.
    play("<field target='class:" + T + "Holder' name='total' value='9'/>");
    assertEquals(9, Holder.total);
    play("<field target='class:java.lang.Integer' name='MAX_VALUE' id='max'/>");
    assertEquals(Integer.valueOf(Integer.MAX_VALUE), lookup("max"));
  }

  @Test
  public void callMethod() throws Exception {
    play("<bean class='javax.swing.JLabel' id='cl'>"
         + "<call-method name='setText'><string value='called'/></call-method></bean>");
    assertEquals("called", ((JLabel)lookup("cl")).getText());
    // the cast's type selects abs(int) or abs(double)
    assertEquals(Integer.valueOf(3),
                 play("<call-method target='class:java.lang.Math' name='abs'><cast class='int' value='-3'/></call-method>").value);
    assertEquals(Double.valueOf(3),
                 play("<call-method target='class:java.lang.Math' name='abs'><cast class='double' value='-3'/></call-method>").value);
    try {
      // The NumberFormatException thrown inside parseInt is expected back as the target exception
      // rather than wrapped in a reflection exception.
      play("<call-method target='class:java.lang.Integer' name='parseInt'><string value='zz'/></call-method>");
      fail();
    } catch (BMLException ex) {
      assertTrue(ex.getTargetException() instanceof NumberFormatException);
    }
  }

  @Test
  public void stringAndCast() throws Exception {
    assertEquals("text", play("<string>text</string>").value);
    // a typed null selects valueOf(Object), a plain cast keeps the value
    assertEquals("null", play("<call-method target='class:java.lang.String' name='valueOf'>"
                              + "<cast class='java.lang.Object'/></call-method>").value);
    Bean b = play("<cast class='java.lang.Object'><string value='s'/></cast>");
    assertSame(Object.class, b.type);
    assertEquals("s", b.value);
    // A cast to a primitive type with no value is expected to fail with REASON_INVALID_ARGUMENT.
    assertEquals(BMLException.REASON_INVALID_ARGUMENT, failReason("<cast class='int'/>"));
  }

  @Test
  public void add() throws Exception {
    // Each add element passes its child bean to the adder found for the panel's class, so the
    // panel ends with two components.
    play("<bean class='javax.swing.JPanel' id='ap'><add><bean class='javax.swing.JLabel'/></add>"
         + "<add><bean class='javax.swing.JButton'/></add></bean>");
    assertEquals(2, ((JPanel)lookup("ap")).getComponentCount());
    play("<bean class='java.util.Vector' id='av'><add><string value='item'/></add></bean>");
    assertEquals("item", ((Vector)lookup("av")).elementAt(0));
    assertEquals(BMLException.REASON_UNKNOWN_ADDER,
                 failReason("<bean class='java.lang.StringBuffer'><add><string value='x'/></add></bean>"));
  }

  @Test
  public void beanListener() throws Exception {
    // A bean inside an event-binding is added as a listener. The filter on propertyChange selects
    // the add method that also takes a property name, so the second Counter hears only "text"
    // changes.
    play("<bean class='javax.swing.JButton' id='lb'>"
         + "<event-binding name='action'><bean class='" + T + "Counter' id='actions'/></event-binding>"
         + "<event-binding name='propertyChange' filter='text'><bean class='" + T + "Counter' id='texts'/>"
         + "</event-binding></bean>");
    JButton button = (JButton)lookup("lb");
    button.doClick();
    assertEquals(1, ((Counter)lookup("actions")).count);
    button.setText("changed");
    // The tool tip change fires under another property name, so the filtered Counter keeps the
    // single count from setText.
    button.setToolTipText("tip");
    assertEquals(1, ((Counter)lookup("texts")).count);
    assertEquals(BMLException.REASON_INVALID_ARGUMENT,
                 failReason("<event-binding target='lb' name='noSuch'><bean class='" + T + "Counter'/></event-binding>"));
  }

  @Test
  public void scriptHandlers() throws Exception {
    // Binds four handlers to the button's action. They are a javascript script whose args element
    // registers 'pre' first, a call-method element run directly, a BML script reading the event's
    // actionCommand, and a javascript script with filter 'other'.
    play("<bean class='javax.swing.JPanel'>"
         + "<bean class='javax.swing.JLabel' id='sl'/><bean class='javax.swing.JLabel' id='bl'/><bean class='javax.swing.JLabel' id='dl'/>"
         + "<bean class='javax.swing.JLabel' id='fl'><property name='text' value='kept'/></bean>"
         + "<bean class='javax.swing.JButton' id='sb'><property name='actionCommand' value='go'/>"
         + "<event-binding name='action'><script language='javascript'><args><string id='pre' value='js '/></args>"
         + "bsf.lookupBean('sl').setText(bsf.lookupBean('pre') + bsf.lookupBean('event').getActionCommand())</script></event-binding>"
         + "<event-binding name='action'><call-method target='dl' name='setText'><string value='direct'/></call-method></event-binding>"
         + "<event-binding name='action' filter='actionPerformed'><script>"
         + "<call-method target='bl' name='setText'><property target='event' name='actionCommand'/></call-method>"
         + "</script></event-binding>"
         + "<event-binding name='action' filter='other'><script language='javascript'>"
         + "bsf.lookupBean('fl').setText('ran')</script></event-binding>"
         + "</bean></bean>");
    ((JButton)lookup("sb")).doClick();
    // The registered event is the ActionEvent, so 'pre' plus its command "go" gives "js go".
    assertEquals("js go", ((JLabel)lookup("sl")).getText());
    assertEquals("go", ((JLabel)lookup("bl")).getText());
    assertEquals("direct", ((JLabel)lookup("dl")).getText());
    // The handler filtered on 'other' is expected not to run for actionPerformed, leaving "kept".
    assertEquals("kept", ((JLabel)lookup("fl")).getText());
  }

  @Test
  public void scriptValue() throws Exception {
    play("<bean class='javax.swing.JLabel' id='vl'><call-method name='setText'>"
         + "<script language='javascript'>'from js'</script></call-method></bean>");
    assertEquals("from js", ((JLabel)lookup("vl")).getText());
    // A BML script returns its last bean, so the call on 'arg' gives "b" instead of the earlier
    // "a".
    assertEquals("b", play("<script><args><string id='arg' value='b'/></args>"
                           + "<string value='a'/><call-method target='arg' name='toString'/></script>").value);
    try {
      // The exception thrown in the script is expected as the target exception of the
      // BMLException.
      play("<script language='javascript'>throw new java.lang.IllegalStateException('boom')</script>");
      fail();
    } catch (BMLException ex) {
      assertNotNull(ex.getTargetException());
    }
  }

  @Test
  public void registerPI() throws Exception {
    // The instruction names a class whose register adds a Collection adder, so the ArrayList
    // accepts the add element.
    play("<?bml register " + T + "CollectionAdderRegistrar?>"
         + "<bean class='java.util.ArrayList' id='list'><add><string value='x'/></add></bean>");
    assertEquals(1, ((ArrayList)lookup("list")).size());
    // String does not implement BMLSelfRegisterable, and an instruction with no class name also
    // fails; both are expected to give REASON_INVALID_ARGUMENT.
    assertEquals(BMLException.REASON_INVALID_ARGUMENT,
                 failReason("<?bml register java.lang.String?><bean class='java.util.Vector'/>"));
    assertEquals(BMLException.REASON_INVALID_ARGUMENT,
                 failReason("<?bml register?><bean class='java.util.Vector'/>"));
  }
}
