package com.ibm.bml.player;

import com.ibm.bml.Adder;
import com.ibm.bml.BMLEnvironment;
import com.ibm.bml.BMLException;
import com.ibm.bml.BMLProcessor;
import com.ibm.bml.BMLSelfRegisterable;
import com.ibm.bml.TypeConvertor;
import com.ibm.bml.Utils;
import com.ibm.cs.util.ReflectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * A BML player which evaluates a BML document in a BML environment.<br>
 *
 * This class interprets an XML document containing BML.
 *
 */
public class BMLPlayer extends BMLProcessor {

  /**
   * Constructs a default player.
   */
  public BMLPlayer() {
    super();
  }

  /**
   * Constructs a player with a given BML environment.
   *
   * @param env the BML environment to be used
   */
  public BMLPlayer(BMLEnvironment env) {
    super(env);
  }

  /** Resolve a class name into a <tt>Class</tt> object.
   *  Considers primitive types like "int" as well.
   */
  private Class resolveClassName(String name) throws BMLException {
    if (name == null)
      throw new BMLException(BMLException.REASON_UNKNOWN_CLASS, 
			     "unable to resolve class '" + name + "'");

    // Primitive names are matched first because they are not loadable class names. For example,
    // "int" maps to Integer.TYPE and never reaches the class loader.
    String[] prStrs = new String[] { "boolean", "byte", "char", "short",
				      "int", "long", "float", "double"
    };
    Class[] prTypes = new Class[] {
      Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE,
      Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE
    };

    for (int i = 0; i < prStrs.length; i++)
      if (name.equals(prStrs[i]))
	return prTypes[i];

    try {
      // The environment's class loader is used when one is set. Otherwise Class.forName resolves
      // against the loader of this class.
      return env.classLoader == null ? Class.forName(name) :
	env.classLoader.loadClass(name);
    } catch (ClassNotFoundException ex) {
      throw new BMLException(BMLException.REASON_UNKNOWN_CLASS, 
			     "unable to resolve class '" + name + "'");
    }
  }

  /** Given a context bean and an object name string, instantiate an instance
  of a <tt>Bean</tt> class whose <em>value</em> refers to the object denoted
  by the name string.
  <br>
  The object name string can be of three forms:
  (1) null or "this" -- returns the context bean instance;
  (2) "class:X" -- returns a bean of type <tt>Class</tt> holding the class X;
  (3) otherwise, looks up the name string in the object registery and returns
  an instance of <tt>Bean</tt> whose <em>type</em> is the class of that object
  and whose <em>value</em> is the object.
  */
  private Bean resolveObjectName(String s, Bean context) throws BMLException {
    Object item;

    // A null or "this" name means the context bean. The outermost element has no context bean, so
    // referring to it there is an error.
    if (s == null || s.equals(Utils.ATTVAL_THIS))
      if (context == null)
	throw new BMLException(BMLException.REASON_UNKNOWN_OBJECT,
			       "null context bean " + 
			       ".. not possible! Did u use the default context in a <script>" +
			       "? ");
      else
	return context;
    else if (s.startsWith("class:")) {
      // Strips the 6-character "class:" prefix. For example, "class:java.lang.String" resolves
      // "java.lang.String".
      String clsNam = s.substring(6);
      // The bean's type is Class.class. processCallMethod relies on this to make the call static.
      return new Bean(Class.class, resolveClassName(clsNam));
    }
    else
      try {
	item = env.objectRegistry.lookup(s);
      } catch (IllegalArgumentException ex) {
	throw new BMLException(BMLException.REASON_UNKNOWN_OBJECT, ex.getMessage());
      }

    // The bean type is the runtime class of the registered object, not any declared type.
    return new Bean(item.getClass(), item);
  }

  /** Process a node in the context of a bean and a URL. The context bean can be null (none).
      The URL is necessary when the BML document refers to external resources.
    */
  protected Bean processNode(Node node, Bean context, URL url) throws BMLException {
    short type = node.getNodeType();
    String tag;

    // Whitespace and comments between elements produce no bean, so they never count as arguments.
    if (type == Node.COMMENT_NODE || type == Node.TEXT_NODE)
      return null;
    else if (type == Node.ELEMENT_NODE) {
      Element eNode = (Element)node;
      tag = eNode.getTagName();
      if (tag.equals(Utils.ELEM_BEAN))
	return processBean(eNode, context, url);
      else if (tag.equals(Utils.ELEM_PROPERTY))
	return processProperty(eNode, context, url);
      else if (tag.equals(Utils.ELEM_FIELD))
	return processField(eNode, context, url);
      else if (tag.equals(Utils.ELEM_CAST))
	return processCast(eNode, context, url);
      else if (tag.equals(Utils.ELEM_STRING))
	return processString(eNode, context, url);
      else if (tag.equals(Utils.ELEM_CALL_METHOD))
	return processCallMethod(eNode, context, url);
      else if (tag.equals(Utils.ELEM_EVENT_BINDING))
	processEventBinding(eNode, context, url);
      else if (tag.equals(Utils.ELEM_ADD))
	processAdd(eNode, context, url);
      else if (tag.equals(Utils.ELEM_ARGS))
	return null;		// args are handled separately
      else if (tag.equals(Utils.ELEM_SCRIPT))
	return processScript(eNode, context, url);
      else {
	System.err.println("WARNING: Unknown element '" + eNode + "' ignored.");
	return null;
      }
      // Event bindings and add elements produce no bean, so they contribute no argument to a
      // parent element.
      return null;
    }
    else if (type == Node.PROCESSING_INSTRUCTION_NODE) {
      processPI((ProcessingInstruction)node);
      return null;
    }
    else {
      System.err.println("WARNING: Unknown node '" + node + "' ignored.");
      return null;
    }
  }

  /** Process a processing instruction. Current version deals only
  with the "bml" pseudo instruction. <p>
  A "bml" pseudo PI has the format "bml register java.class.Name" or any number
  of "cmd args..". Currently only supports "register".
  */
  protected void processPI(ProcessingInstruction PI) throws BMLException {
    String target = PI.getTarget();
    String data = PI.getData();
    StringTokenizer toks;

    // Processing instructions for other targets are ignored without error.
    if (!target.equals(Utils.PI_BML)) return;

    if (data == null || (data = data.trim()).equals(""))
      throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			     "bad data in PI <?" + target + " " + data + "?>");

    toks = new StringTokenizer(data);
    // Tokens are read as command/argument pairs. For example, "register a.B register c.D" has 4
    // tokens and gives two registrations. An odd count is rejected before any class is registered.
    if (toks.countTokens() % 2 != 0)
      throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			     "pi needs even number of arguments: " + target + " " + data);

    while (toks.hasMoreTokens()) {
      String cmd = toks.nextToken();
      String arg = toks.nextToken();

      if (!cmd.equals(Utils.PI_REGISTER))
	throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			       "unknown PI command: " + cmd);

      // Pairs are handled in order, so a failure in a later pair leaves the earlier registrations
      // in place.
      Class cls = resolveClassName(arg);

      // The type is checked before instantiation, so no instance of a non-registerable class is
      // ever created.
      if (!BMLSelfRegisterable.class.isAssignableFrom(cls))
	throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			       "argument to " + Utils.PI_REGISTER +
			       " is not of BMLSelfRegisterable type");

      // newInstance needs an accessible no-argument constructor. Any failure, including one thrown
      // from register, is reported as an invalid argument.
      try {
	((BMLSelfRegisterable)cls.newInstance()).register(env);
      } catch (Exception ex) {
	throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			       "exception while new'ing 'register' argument: " + ex);
      }
    }
  }

  /** Process the child nodes of an element.
      @param node the parent element.
      @param context the context bean
      @param url the URL
      @param collect true to return a vector of bean's corresponding to all the child nodes,
      false otherwise
      @return the vector of beans, null if collect is false
    */
  protected Vector processChildren(Element node, Bean context, URL url, boolean collect)
       throws BMLException {
    Node curChild;
    Vector retv = collect ? new Vector() : null;
    Bean retBean;

    // Every child is processed even when collect is false, because children have side effects such
    // as registration. Null results are dropped, so vector positions count only the bean-producing
    // children.
    for (curChild=node.getFirstChild(); curChild!=null; curChild=curChild.getNextSibling())
      if ((retBean = processNode(curChild, context, url)) != null && collect)
	retv.addElement(retBean);

    return retv;
  }

  /** Process a &lt;field&gt; element. A field element can be in one of three forms:
  <dl>
  <dt> 1. &lt;field target="o" name="f it" value=".."/&gt;</dt>
  <dd> -- set value to the "it" field of o.</dd>
  <dt> 2. &lt;field target="o" name="f it" &gt;sub-elements..&lt;/field&gt;</dt>
  <dd> -- set results of processing sub-elements to the "it" field of o.</dd>
  <dt> 3. &lt;field target="o" name="f it"/&gt;</dt>
  <dd> -- return the "it" field of o.</dd>
  </dl>
  If an <tt>id</tt> attribute exists, then the field value will
  be registered under that id in the symbol table.
  */
  protected Bean processField(Element node, Bean context, URL url) throws BMLException {
    String targStr = Utils.getAttribute(node, Utils.ATT_TARGET);
    Bean target = resolveObjectName(targStr, context);
    String name = Utils.getAttribute(node, Utils.ATT_NAME);
    boolean isGet = false;
    String value = Utils.getAttribute(node, Utils.ATT_VALUE);
    Bean valBean = null;

    // A value attribute takes precedence, and the child elements are then not processed at all.
    if (value != null)  // if attribute value exists..
      valBean = new Bean(String.class, value);
    else {
      Vector kids = processChildren(node, context, url, true);
      // With no bean-producing children this is the get form. Otherwise only the first bean is the
      // value, although all children have already run.
      if (kids.size() == 0)
	isGet = true;
      else
	valBean = (Bean)kids.elementAt(0);
    }

    if (isGet)
      valBean = PlayerUtils.getBeanField(env, target, name);
    else
      PlayerUtils.setBeanField(env, target, name, valBean.value);

    String myId = Utils.getAttribute(node, Utils.ATT_ID);
    // The registered object is the value that was read or written.
    if (myId != null)
      env.objectRegistry.register(myId, valBean.value);

    return valBean;
  }

  /** Process a &lt;property&gt; element. A property element can be in one of three forms:
  <dl>
  <dt> 1. &lt;property target="o" name="f it" value=".."/&gt;</dt>
  <dd> -- set value to the "it" property of o.</dd>
  <dt> 2. &lt;property target="o" name="f it" &gt;sub-elements..&lt;/property&gt;</dt>
  <dd> -- set results of processing sub-elements to the "it" property of o.</dd>
  <dt> 3. &lt;property target="o" name="f it"/&gt;</dt>
  <dd> -- return the "it" property of o.</dd>
  </dl>
  Only the get form returns a bean. If an <tt>id</tt> attribute exists, then
  the property value will be registered under that id in the symbol table.
  */
  protected Bean processProperty(Element node, Bean context, URL url) throws BMLException {
    String targStr = Utils.getAttribute(node, Utils.ATT_TARGET);
    Bean target = resolveObjectName(targStr, context);
    String name = Utils.getAttribute(node, Utils.ATT_NAME);
    boolean isGet = false;
    String indexStr = Utils.getAttribute(node, Utils.ATT_INDEX);
    String value = Utils.getAttribute(node, Utils.ATT_VALUE);
    Bean valBean = null;
    Bean result = null;

    if (value != null)  // if attribute value exists..
      valBean = new Bean(String.class, value);
    else {
      Vector kids = processChildren(node, context, url, true);
      if (kids.size() == 0)
	isGet = true;
      else
	valBean = (Bean)kids.elementAt(0);
    }

    Integer index = null;
    // Without an index attribute, index stays null and the property is treated as non-indexed.
    if (indexStr != null)
      try {
	index = new Integer(Integer.parseInt(indexStr));
      } catch (NumberFormatException ex) {
	throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			       "non-integer value for '" + Utils.ATT_INDEX + "' attribute of <property> element");
      }

    if (isGet) {
      valBean = PlayerUtils.getBeanProperty(env, target, name, index);
      result = valBean;
    }
    else
      PlayerUtils.setBeanProperty(env, target, name, index, valBean);

    // In the set form the registered object is the value written, even though null is returned.
    String myId = Utils.getAttribute(node, Utils.ATT_ID);
    if (myId != null)
      env.objectRegistry.register(myId, valBean.value);

    // Only the get form returns a bean. A set-form property therefore never becomes an argument of
    // its parent.
    return result;
  }

  /** Process a &lt;callmethod&gt; element. A callmethod element looks like
  the following:
  <br> &lt;callmthod target="o" name="m" &gt; sub-elements ... &lt;/callmethod&gt;
  The results of the sub-elements become the method arguments, in order.
  If the target is a <tt>Class</tt> bean, a static method of that class is called.
  <p>
  If an <tt>id</tt> attribute exists, then an item of name "id" will
  be registered in the symbol table.
  */
  protected Bean processCallMethod(Element node, Bean context, URL url) throws BMLException {
    String targStr = Utils.getAttribute(node, Utils.ATT_TARGET);
    Bean target = resolveObjectName(targStr, context);
    String name = Utils.getAttribute(node, Utils.ATT_NAME);
    // Both arrays stay null when there are no bean-producing children, which stands for a call
    // with no arguments.
    Object[] args = null;
    Class[] argTypes = null;
    Bean retBean;
    Class cls;
    Vector kids = processChildren(node, context, url, true);
    boolean isStatic = false;

    if (kids.size() > 0) {
      args = new Object[kids.size()];
      argTypes = new Class[args.length];
      for (int i = 0; i < args.length; i++) {
	Bean b = (Bean)kids.elementAt(i);
	args[i] = b.value;
	// Argument types come from the beans' types, not the runtime classes of the values. A cast
	// element can therefore select among overloads.
	argTypes[i] = b.type;
      }
    }

    // Instance methods are looked up on the runtime class of the target. A target typed
    // Class.class, such as "class:X", makes the call a static one on that class.
    cls = target.value.getClass();
    if (target.type == Class.class) {
      isStatic = true;
      cls = (Class)target.value;
    }

    Method meth;

    try {
      meth = ReflectionUtils.getMethod(cls, name, argTypes, isStatic);
    } catch (Exception ex) {
      throw new BMLException(BMLException.REASON_GET_METHOD_ERROR,
			     ex.getMessage(),
			     ex);
    }
    // The result is typed by the declared return type, so a void method yields a bean of type
    // void.class.
    retBean = new Bean(meth.getReturnType(),
		       PlayerUtils.invokeMethod(meth, target.value, args));

    String myId = Utils.getAttribute(node, Utils.ATT_ID);
    if (myId != null)
      env.objectRegistry.register(myId, retBean.value);

    return retBean;
  }

  /** A &lt;string&gt; node specifies a new string value. As an element, the node can have
      an attribute "value" or can be specified as an character data. It can also have
      an "id" attribute as usual; accordingly the element becomes registered into
      the environment.
    */
  protected Bean processString(Element node, Bean context, URL url) throws BMLException {
    String valStr = Utils.getAttribute(node, Utils.ATT_VALUE);
    Bean retBean;

    if (valStr != null)
      retBean = new Bean(String.class, valStr);
    else {
      // Without a value attribute, the string is the element's character data.
      valStr = Utils.getChildCharacterData(node);
      retBean = new Bean(String.class, valStr);
    }

    String myId = Utils.getAttribute(node, Utils.ATT_ID);
    if (myId != null)
      env.objectRegistry.register(myId, retBean.value);

    return retBean;
  }

  /** Process a &lt;cast&gt; element. A cast element looks like the following:
  <br> &lt;cast class="class.name"&gt; sub-elements ... &lt;/cast&gt;
  <br> This produces an object of the specified class. If number of args equals 0,
  then a <em>null</em> of the specified class type is created. A value whose type
  is not assignable to the class is converted with the registered type convertor.
  */
  protected Bean processCast(Element node, Bean context, URL url) throws BMLException {
    String classStr = Utils.getAttribute(node, Utils.ATT_CLASS);
    Class type = resolveClassName(classStr);
    Vector kids;
    Bean val = null;
    String valStr = Utils.getAttribute(node, Utils.ATT_VALUE);
    // A value attribute gives a String bean, and the children are then ignored.
    if (valStr != null)
      val = new Bean(String.class, valStr);
    else {
      kids = processChildren(node, context, url, true);
      // Only the first bean-producing child is cast. With none, val stays null.
      if (kids.size() > 0)
	val = (Bean)kids.elementAt(0);
    }

    Bean retBean;

    // A cast with no value gives a typed null, which is only possible for reference types.
    if (val == null) {
      if (type.isPrimitive())
	throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			       "a null cannot be cast to a primitive: " + classStr);

      retBean = new Bean(type, null);
    }
    else if (type == val.type || type.isAssignableFrom(val.type))	// simple cast
      retBean = new Bean(type, val.value);
    else {
      TypeConvertor conv;

      // Otherwise the convertor registered for the pair (source type, target type) produces the
      // new value.
      conv = env.typeConvertorRegistry.lookup(val.type, type);
      retBean = new Bean(type, conv.convert(val.type, type, val.value));
    }

    return retBean;
  }

  /** Process an event binding element. Its first child element is the handler:
      a bean element becomes an event listener of the target, anything else is
      bound to the event as a script.
    */
  protected void processEventBinding(Element node, Bean context, URL url) throws BMLException {
    String targStr = Utils.getAttribute(node, Utils.ATT_TARGET);
    Bean target = resolveObjectName(targStr, context);
    String name = Utils.getAttribute(node, Utils.ATT_NAME);
    String filter = Utils.getAttribute(node, Utils.ATT_FILTER);
    Node ch;

    // The handler is the first element child; text and comments before it are skipped.
    for (ch=node.getFirstChild(); ch!=null; ch=ch.getNextSibling())
      if (ch.getNodeType() == Node.ELEMENT_NODE)
	break;

    Element handler = (Element)ch;

    // A bean handler is built now, in the outer context. Any other element is handed over
    // unevaluated together with this player, the context and the URL, so it runs when the event
    // fires.
    if (handler.getTagName().equals(Utils.ELEM_BEAN)) {
      Bean listener = processBean(handler, context, url);
      PlayerUtils.addEventListener(env, target, name, filter, listener);
    }
    else
      PlayerUtils.bindEventToScript(env, target, name, filter, handler,
				    this, context, url);
  }

  /** Process a &lt;addelement&gt; element. An addelement element looks like
  the following:
  <br> &lt;addelement target="o" &gt; sub-elements ... &lt;/addelement&gt;
  <br>The results of all sub-elements are added to the target by the adder
  registered for its type.
*/
  protected void processAdd(Element node, Bean context, URL url) throws BMLException {
    String targStr = Utils.getAttribute(node, Utils.ATT_TARGET);
    Bean target = resolveObjectName(targStr, context);
    // The adder is chosen by the target's bean type, which for registered objects is their runtime
    // class.
    Adder adder = env.adderRegistry.lookup(target.type);
    Object[] args = null;
    Vector kids = processChildren(node, context, url, true);
    // The array is always allocated, so an element with no children calls the adder with zero
    // arguments.
    args = new Object[kids.size()];
    for (int i = 0; i < args.length; i++) {
      Bean b = (Bean)kids.elementAt(i);
      args[i] = b.value;
    }
    adder.add(target.type, target.value, args);
  }

  /** Process a &lt;bean&gt; element. Without a "source" attribute a new bean of the
      given class is created, using the results of a leading args element as the
      constructor arguments. With a "source" attribute the named object is used,
      and a given class must match its type exactly. The remaining child elements
      are processed with the bean as their context.
    */
  protected Bean processBean(Element node, Bean context, URL url) throws BMLException {
    String classStr = Utils.getAttribute(node, Utils.ATT_CLASS);
    String srcStr = Utils.getAttribute(node, Utils.ATT_SOURCE);
    Bean retBean;

    if (srcStr == null) {
      Object[] args = null;
      Class[] argTypes = null;
      Node ch;

      // Only the first element child is checked for being an args element.
      for (ch=node.getFirstChild(); ch!=null; ch=ch.getNextSibling())
	if (ch.getNodeType() == Node.ELEMENT_NODE)
	  break;

      if (ch != null && ((Element)ch).getTagName().equals(Utils.ELEM_ARGS)) {
	Element argsElt = (Element)ch;
	Vector kids;

	try {
	  // Constructor arguments are evaluated in the enclosing context, not in the bean being
	  // created.
	  kids = processChildren(argsElt, context, url, true);
	} catch (NullPointerException ex) {
	  // a missing context bean surfaces here as a null pointer
	  if (context == null)
	    throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
				   "cannot refer to context bean in outermost <bean> element");
	  throw new BMLException(BMLException.REASON_OTHER_ERROR,
				 "got null pointer exception: " + ex);
	}

	if (kids.size() > 0) {
	  args = new Object[kids.size()];
	  argTypes = new Class[args.length];
	  for (int i = 0; i < args.length; i++) {
	    Bean b = (Bean)kids.elementAt(i);
	    args[i] = b.value;
	    argTypes[i] = b.type;
	  }
	}
      }

      // argTypes and args are null when there is no args element or it yields no beans.
      retBean = PlayerUtils.createBean(env, this, context, url, classStr, argTypes, args);
    }
    else {
      retBean = resolveObjectName(srcStr, context);
      if (classStr != null) {
	Class cls = resolveClassName(classStr);
	// An exact match is required, so a subclass or superclass of the actual type is rejected.
	if (cls != retBean.type)
	  throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
				 "given class '" + cls + "' does not " +
				 "match with actual class '" + retBean.type + "' in <bean> element");
      }
    }

    // The bean is registered before its children run, so the children can refer to it by id.
    String myId = Utils.getAttribute(node, Utils.ATT_ID);
    if (myId != null)
      env.objectRegistry.register(myId, retBean.value);

    // The remaining children run with the new bean as context. A leading args element yields
    // nothing here, so it is not evaluated twice.
    processChildren(node, retBean, url, false);

    return retBean;
  }

  /** Process a &lt;script&gt; element. The "language" attribute selects the
   * script language; without it the script is BML. An args element as the
   * first child element supplies the script arguments. A BML script is
   * evaluated as elements, any other language is evaluated from the
   * character data of the element.
   */
  protected Bean processScript(Element node, Bean context, URL url) throws BMLException {
    String lang = Utils.getAttribute(node, Utils.ATT_LANGUAGE);

    if (lang == null) lang = Utils.ATTVAL_LANGUAGE_BML;
    Node ch;
    Element args = null;

    for (ch=node.getFirstChild(); ch!=null;ch=ch.getNextSibling())
      if (ch.getNodeType() == Node.ELEMENT_NODE)
	break;

    if (ch != null && ((Element)ch).getTagName().equals(Utils.ELEM_ARGS))
      args = (Element)ch;

    // A script run directly has no event, so the event name and event arguments are null.
    if (lang.equals(Utils.ATTVAL_LANGUAGE_BML))
      return PlayerUtils.evaluateBMLScript(this, context, url,
					   null, null, args, node);
    else
      return PlayerUtils.evaluateBSFScript(this, context, url,
					   null, null, args, lang,
					   Utils.getChildCharacterData(node));
  }

  /** Process a node without BML environment/document context.
    */
  public Object processNode(Node node, URL url) throws BMLException {
    Bean r = processNode(node, null, url);
    return r == null ?  null : r.value;
  }

  /** Process a node without BML environment/document context.
    */
  public Object processNode(Node node) throws BMLException {
    return processNode(node, null);
  }

  /** Process an XML document into a Bean.
    */
  protected Bean processDocument(Document doc, Bean context, URL url) throws BMLException {
    Element docElt = doc.getDocumentElement();
    Node node;

    // A document without a root element returns null, and its processing instructions are not
    // processed.
    if (docElt == null) return null;

    Bean r = null;

    // Document-level processing instructions run in document order, so one placed after the root
    // element runs after it. Other top-level nodes are skipped.
    for (node = doc.getFirstChild(); node!=null; node=node.getNextSibling())
      if (node == docElt)
	r = processNode(node, context, url);
      else if (node.getNodeType()==Node.PROCESSING_INSTRUCTION_NODE)
	processPI((ProcessingInstruction)node);

    return r;
  }

  /** Process an XML document into a Bean.
    */
  public Object processDocument(Document doc, URL url) throws BMLException {
    Bean r = processDocument(doc, null, url);
    return r == null ?  null : r.value;
  }

  /** Process an XML document into a Bean.
    */
  public Object processDocument(Document root) throws BMLException {
    return processDocument(root, null);
  }

  /** Play the BML document in the file given as the only argument.
    */
  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("usage: java com.ibm.bml.player.BMLPlayer <bml-file>");
      System.exit(1);
    }

    BMLPlayer player = new BMLPlayer();
    File file = new File(args[0]);
    InputStream in = new FileInputStream(file);
    Document doc;

    try {
      doc = player.getBMLEnvironment().parserLiaison.parse(in);
    } finally {
      in.close();
    }
    player.processDocument(doc, file.toURI().toURL());
  }
}
