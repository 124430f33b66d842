package com.ibm.bml;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * This is the abstract interface that a BML Processor needs to fulfill.
 */


public abstract class BMLProcessor {


  /**
   * Never null after construction unless a caller passes null to the constructor or setter.
   */
  protected BMLEnvironment env;


  /**
   * Constructing a BMLProcessor will setup a default BMLEnvironment.
   */

  public BMLProcessor () {
    // The default environment shares the global registries rather than copying them.
    env = new BMLEnvironment ();
  }


  /**
   * can be initialized with an externally set up BMLEnvironment.
   */

  public BMLProcessor (BMLEnvironment env) {
    this.env = env;
  }


  /**
   * Assigns the BML environment.
   */

  public void setBMLEnvironment (BMLEnvironment env) {
    // Later processing uses the new environment; objects already built from the old one are left
    // as they are.
    this.env = env;
  }


  public BMLEnvironment getBMLEnvironment () {
    return env;
  }


  /**
   * Processes a DOM tree containing a BML document.
   * This can either be an interpreting processor, which
   * will thus directly return an objectified BML 
   * document, or a compiling processor, which will
   * create a class file and instantiate this
   * class.
   */

  public abstract Object processDocument (Document doc) throws BMLException;


   /**
   * Processes a DOM tree containing a BML document.
   * This can either be an interpreting processor, which
   * will thus directly return an objectified BML 
   * document, or a compiling processor, which will
   * create a class file and instantiate this
   * class.
   * @param doc the DOM document
   * @param docURL the document base URL, used to resolve relative URLs in
   * the BML file
   */

  public abstract Object processDocument (Document doc, URL docURL) throws BMLException;

}
