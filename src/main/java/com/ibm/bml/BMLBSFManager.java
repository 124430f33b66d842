package com.ibm.bml;

import com.ibm.bsf.BSFManager;

/**
 * Special version of BSFManager, which looks up
 * the BML environment's bean registry if it can't find a
 * bean in its own registry...
 */


public class BMLBSFManager extends BSFManager {

  private BMLEnvironment parentBMLEnv;


  public BMLBSFManager (BMLEnvironment env) {
    this.parentBMLEnv = env;
  }


  public Object lookupBean (String beanName) {

    Object object = null;

    // try the BSFmgr's own registry first

    if (parentBMLEnv.objectRegistry != super.getObjectRegistry())
      object = super.lookupBean (beanName);


    // if didn't find, try the BML environment's bean registry as fall-back

    if (object == null) {

      // A missing bean in the environment registry is reported as IllegalArgumentException; it is
      // swallowed so lookupBean returns null.
      try {
        object = parentBMLEnv.objectRegistry.lookup (beanName);
      } catch (IllegalArgumentException e) {}

    }

    return object;
  }


}
