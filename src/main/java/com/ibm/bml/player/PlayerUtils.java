package com.ibm.bml.player;

import com.ibm.bml.BMLEnvironment;
import com.ibm.bml.BMLException;
import com.ibm.bml.Utils;
import com.ibm.cs.util.ReflectionUtils;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

import org.apache.bsf.BSFException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The reflection, event and script helpers of the player.
 */
class PlayerUtils {

  /** Create an instance of the named class with the constructor that fits argTypes
      (null: the no-argument one). player, context and url are not needed for a plain class.
    */
  static Bean createBean(BMLEnvironment env, BMLPlayer player, Bean context, URL url,
			 String className, Class[] argTypes, Object[] args) throws BMLException {
    // The bean's type is the object's runtime class, not the class that was named.
    try {
      Object obj = ReflectionUtils.createBean(env.classLoader, className, argTypes, args).value;
      return new Bean(obj.getClass(), obj);
    } catch (ClassNotFoundException ex) {
      // Only an unresolved class gets REASON_UNKNOWN_CLASS. Anything else, such as a missing
      // constructor or one that threw, gets REASON_OTHER_ERROR with the cause kept.
      throw new BMLException(BMLException.REASON_UNKNOWN_CLASS,
			     "unable to resolve class '" + className + "'");
    } catch (Exception ex) {
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "cannot create bean of class '" + className + "': " + ex, ex);
    }
  }

  /** Find a public field of the target; a target of type <tt>Class</tt> means a static field
      of that class.
    */
  private static Field findField(Bean target, String name) throws BMLException {
    Class cls = target.type == Class.class ? (Class)target.value : target.value.getClass();
    try {
      // getField finds only public fields, including inherited ones.
      return cls.getField(name);
    } catch (NoSuchFieldException ex) {
      throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			     "cannot find field '" + name + "' in " + cls);
    }
  }

  /** Convert a value through the type convertor registry when its type does not fit.
    */
  private static Object convert(BMLEnvironment env, Class from, Class to, Object value)
       throws BMLException {
    // A null value passes through unconverted. Field.set then rejects it for a primitive field.
    // Otherwise, "5" for an int field looks up the pair (String, int).
    if (value == null || to.isAssignableFrom(from))
      return value;
    return env.typeConvertorRegistry.lookup(from, to).convert(from, to, value);
  }

  static Bean getBeanField(BMLEnvironment env, Bean target, String name) throws BMLException {
    // The bean's type is the field's declared type. Point.x, for example, gives int.class with a
    // boxed Integer value.
    Field f = findField(target, name);
    try {
      // Field.get ignores its object for a static field.
      return new Bean(f.getType(), f.get(target.value));
    } catch (IllegalAccessException ex) {
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "cannot get field '" + name + "': " + ex, ex);
    }
  }

  static void setBeanField(BMLEnvironment env, Bean target, String name, Object value)
       throws BMLException {
    Field f = findField(target, name);
    try {
      // A primitive field sees its wrapper class as the source type; the boxing convertor passes
      // the value through and Field.set unboxes it.
      f.set(target.value, convert(env, value == null ? null : value.getClass(), f.getType(), value));
    } catch (Exception ex) {
      // Catching Exception also rewraps a BMLException from convert, so a missing convertor is
      // reported here as REASON_OTHER_ERROR.
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "cannot set field '" + name + "': " + ex, ex);
    }
  }

  private static BeanInfo getBeanInfo(Bean target) throws BMLException {
    try {
      // Always the value's runtime class: unlike findField, a Class value is not treated as a way
      // to reach statics.
      return Introspector.getBeanInfo(target.value.getClass());
    } catch (IntrospectionException ex) {
      throw new BMLException(BMLException.REASON_OTHER_ERROR, ex.getMessage(), ex);
    }
  }

  /** Find the read or write method of a property of the target, the indexed one when an
      index is given.
    */
  private static Method findPropertyMethod(Bean target, String name, Integer index, boolean write)
       throws BMLException {
    PropertyDescriptor[] pds = getBeanInfo(target).getPropertyDescriptors();
    Method m = null;

    // With an index, only an indexed descriptor can match. A name with no such descriptor leaves m
    // null.
    for (int i = 0; i < pds.length; i++)
      if (pds[i].getName().equals(name))
	if (index == null)
	  m = write ? pds[i].getWriteMethod() : pds[i].getReadMethod();
	else if (pds[i] instanceof IndexedPropertyDescriptor)
	  m = write ? ((IndexedPropertyDescriptor)pds[i]).getIndexedWriteMethod() :
	    ((IndexedPropertyDescriptor)pds[i]).getIndexedReadMethod();

    // Reached for an unknown name, a missing accessor (such as a write to a read-only property) or
    // an index on a plain property.
    if (m == null)
      throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			     "cannot find " + (index == null ? "" : "indexed ") +
			     (write ? "write" : "read") + " method of property '" + name +
			     "' in " + target.value.getClass());
    return m;
  }

  static Bean getBeanProperty(BMLEnvironment env, Bean target, String name, Integer index)
       throws BMLException {
    Method m = findPropertyMethod(target, name, index, false);
    // An indexed read passes the index as its only argument; a plain read passes null, which
    // Method.invoke takes as no arguments.
    return new Bean(m.getReturnType(),
		    invokeMethod(m, target.value, index == null ? null : new Object[] { index }));
  }

  static void setBeanProperty(BMLEnvironment env, Bean target, String name, Integer index,
			      Bean value) throws BMLException {
    Method m = findPropertyMethod(target, name, index, true);
    Class[] types = m.getParameterTypes();
    // The value always goes in the last parameter: setX(v), or setX(index, v), where reflection
    // unboxes the Integer index.
    Object v = convert(env, value.type, types[types.length - 1], value.value);
    invokeMethod(m, target.value, index == null ? new Object[] { v } : new Object[] { index, v });
  }

  /** Invoke a method; an exception thrown by the method becomes the target exception
      of the BMLException.
    */
  static Object invokeMethod(Method m, Object target, Object[] args) throws BMLException {
    try {
      return m.invoke(target, args);
    } catch (InvocationTargetException ex) {
      // The method's own exception becomes the target, not the InvocationTargetException wrapping
      // it.
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "method '" + m.getName() + "' threw " + ex.getTargetException(),
			     ex.getTargetException());
    } catch (Exception ex) {
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "cannot invoke method '" + m.getName() + "': " + ex, ex);
    }
  }

  /** Add a listener bean to the target's event set of the given name. A filter on a
      property or vetoable change set is the property name to listen to.
    */
  static void addEventListener(BMLEnvironment env, Bean target, String name, String filter,
			       Bean listener) throws BMLException {
    EventSetDescriptor[] esds = getBeanInfo(target).getEventSetDescriptors();
    // The first event set of that name is used, and the method returns once the listener is added.
    for (int i = 0; i < esds.length; i++)
      if (esds[i].getName().equals(name)) {
	Method m = esds[i].getAddListenerMethod();
	Object[] args = new Object[] { listener.value };
	// A filter matters only for property and vetoable change sets. Elsewhere it is ignored, and
	// the one-argument add method is used.
	if (filter != null && (name.equals(Utils.ATTVAL_PROPERTY_CHANGE) ||
			       name.equals(Utils.ATTVAL_VETOABLE_CHANGE)))
	  try {
	    // Looks up the two-argument form, such as addPropertyChangeListener(String, listener),
	    // among the public methods of the runtime class.
	    m = target.value.getClass().getMethod(m.getName(), new Class[] {
	      String.class, esds[i].getListenerType() });
	    args = new Object[] { filter, listener.value };
	  } catch (NoSuchMethodException ex) {
	    throw new BMLException(BMLException.REASON_GET_METHOD_ERROR, ex.getMessage(), ex);
	  }
	invokeMethod(m, target.value, args);
	return;
      }
    // Reached only when no event set has the name.
    throw new BMLException(BMLException.REASON_INVALID_ARGUMENT,
			   "cannot find event set '" + name + "' in " + target.value.getClass());
  }

  /** Bind the target's event set of the given name to a handler element, which is
      evaluated as a script each time the event fires.
    */
  static void bindEventToScript(BMLEnvironment env, Bean target, String name, String filter,
				Element handler, BMLPlayer player, Bean context, URL url)
       throws BMLException {
    PlayerEventProcessor processor = new PlayerEventProcessor();
    Node ch;

    processor.setPlayer(player);
    processor.setFilter(filter);
    processor.setContext(context);
    processor.setContextURL(url);
    processor.setScript(handler);

    // Skips text and comment nodes to reach the first element child. That child counts as the args
    // only if its tag is the args element.
    for (ch=handler.getFirstChild(); ch!=null; ch=ch.getNextSibling())
      if (ch.getNodeType() == Node.ELEMENT_NODE)
	break;
    processor.setArgs(ch != null && ((Element)ch).getTagName().equals(Utils.ELEM_ARGS) ?
		      (Element)ch : null);

    try {
      ReflectionUtils.addEventListener(target.value, name, processor);
    } catch (Exception ex) {
      // Every failure here, whatever its kind, gets REASON_OTHER_ERROR with the cause kept.
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "cannot bind event '" + name + "': " + ex, ex);
    }
  }

  /** Play the script's args element, then register an event's first argument as "event".
    */
  private static void prepareScript(BMLPlayer player, Bean context, URL url, Object[] eArgs,
				    Element args) throws BMLException {
    // The args are played before the script body, so the ids they register can already be looked
    // up.
    if (args != null)
      player.processChildren(args, context, url, false);
    // "event" lives in the environment's object registry, so each firing replaces the previous
    // event. A non-null eArgs needs at least one element.
    if (eArgs != null)
      player.getBMLEnvironment().objectRegistry.register("event", eArgs[0]);
  }

  /** Evaluate a BML script: the children of a &lt;script&gt; element, or the handler
      element itself. Returns the last bean produced, or null.
    */
  static Bean evaluateBMLScript(BMLPlayer player, Bean context, URL url, String eName,
				Object[] eArgs, Element args, Element script) throws BMLException {
    prepareScript(player, context, url, eArgs, args);
    // A handler that is not a script element, such as a call-method, is played as a single node.
    if (!script.getTagName().equals(Utils.ELEM_SCRIPT))
      return player.processNode(script, context, url);

    Vector beans = player.processChildren(script, context, url, true);
    return beans.size() == 0 ? null : (Bean)beans.lastElement();
  }

  /** Evaluate a script of another language with the environment's BSF manager.
      Returns its result as a bean of its class, or null.
    */
  static Bean evaluateBSFScript(BMLPlayer player, Bean context, URL url, String eName,
				Object[] eArgs, Element args, String language, String script)
       throws BMLException {
    prepareScript(player, context, url, eArgs, args);
    try {
      // The URL serves only as the script's source name; a null URL gives "null". Line and column
      // are always 0.
      Object result = player.getBMLEnvironment().BSFmgr.eval(language, String.valueOf(url),
							     0, 0, script);
      return result == null ? null : new Bean(result.getClass(), result);
    } catch (BSFException ex) {
      // The BSFException's own target exception becomes the cause, so a script's thrown exception
      // reaches getTargetException. It may be null.
      throw new BMLException(BMLException.REASON_OTHER_ERROR,
			     "script error: " + ex.getMessage(), ex.getTargetException());
    }
  }
}
