package com.ibm.bml.player;

import com.ibm.bml.BMLEnvironment;
import com.ibm.bml.BMLException;
import com.ibm.bml.Utils;
import com.ibm.cs.event.EventProcessor;
import com.ibm.cs.util.ObjectRegistry;

import java.net.URL;

import org.w3c.dom.Element;

/**
 * Holds everything needed to evaluate a handler script later, when an event fires.
 */
class PlayerEventProcessor implements EventProcessor {
  ObjectRegistry topLevelReg;
  BMLPlayer player;
  String filter;
  Bean context;
  URL contextURL;
  Element args;
  Element script;
  String language;
  String scriptString;

  public void setFilter(String f) {
    filter = f;
  }

  public void setContext(Bean b) {
    context = b;
  }

  public void setContextURL(URL u) {
    contextURL = u;
  }

  public void setArgs(Element e) {
    args = e;
  }

  public void setPlayer(BMLPlayer p) {
    player = p;
    // The registry current at this call is kept for all later events. setPlayer must therefore be
    // called before any event arrives.
    topLevelReg = player.getBMLEnvironment().objectRegistry;
  }

  public void setScript(Element s) throws BMLException {
    script = s;
    // Character data is captured only for non-BML languages. A BML script is evaluated from the
    // element itself.
    language = Utils.getAttribute(s, Utils.ATT_LANGUAGE);
    if (language == null)
      language = Utils.ATTVAL_LANGUAGE_BML;
    else
      if (!language.equals(Utils.ATTVAL_LANGUAGE_BML))
	scriptString = Utils.getChildCharacterData(s);
  }

  /**
   * Process the event. Runtime exceptions are passed on; other exceptions
   * are reported on the error stream.
   *
   * @param eName name of the event
   * @param eArgs arguments of the event, in order
   */
  public void processEvent(String eName, Object[] eArgs) {
    try {
      processExceptionableEvent(eName, eArgs);
    } catch (RuntimeException ex) {
      // Runtime exceptions pass through unchanged. Checked ones cannot leave this method, so they
      // are printed instead.
      throw ex;
    } catch (Exception ex) {
      System.err.println("BMLError: non-exceptionable event delivery " +
			 "threw exception (that's not nice): " + ex);
      ex.printStackTrace();
    }
  }

  /**
   * Evaluate the script for the event if there is no filter or the filter
   * equals the event name. The script runs with the top-level object registry,
   * which is swapped back afterwards.
   */
  public void processExceptionableEvent(String eName,Object[] eArgs) throws Exception {
    // A null filter accepts every event name.
    if (filter != null && !filter.equals(eName))
      return;

    BMLEnvironment env = player.getBMLEnvironment();
    ObjectRegistry oldReg = env.objectRegistry;
    // The script runs against the top-level registry, whatever registry is current when the event
    // fires.
    env.objectRegistry = topLevelReg; 

    try {
      if (language.equals(Utils.ATTVAL_LANGUAGE_BML))
	PlayerUtils.evaluateBMLScript(player, context, contextURL,
				      eName, eArgs,
				      args, script);
      else
	PlayerUtils.evaluateBSFScript(player, context, contextURL,
				      eName, eArgs,
				      args, language, scriptString);
    } catch (BMLException ex) {
      // The script's own exception is rethrown when there is one. Otherwise the BMLException
      // itself is thrown, including when the cause is an Error.
      Throwable th = ex.getTargetException();
      if (th instanceof Exception)
	throw (Exception)th;
      else
	throw ex;
    } finally {
      // The previous registry is restored even when the script throws.
      env.objectRegistry = oldReg;
    }
  }
}
