package com.ibm.bml;

/**
 * The exception thrown by BML processors and registries. The reason
 * tells what went wrong; an exception that caused it, such as one thrown
 * by a called method or a script, is kept as the target exception.
 */


public class BMLException extends Exception {

  public static final int REASON_UNKNOWN_ADDER = 1;
  public static final int REASON_UNKNOWN_EVENTADAPTER = 2;
  public static final int REASON_UNKNOWN_CLASS = 3;
  public static final int REASON_UNKNOWN_OBJECT = 4;
  public static final int REASON_INVALID_ARGUMENT = 5;
  public static final int REASON_GET_METHOD_ERROR = 6;
  public static final int REASON_UNKNOWN_TYPECVTOR = 7;
  /**
   * Numbered apart from the specific reasons; the player uses it for any failure that has no
   * reason of its own, usually with the cause kept.
   */
  public static final int REASON_OTHER_ERROR = 100;

  private int reason;


  public BMLException (int reason, String message) {
    this (reason, message, null);
  }


  public BMLException (int reason, String message, Throwable targetException) {
    // The target exception is stored as the standard cause, so stack traces print it and
    // getTargetException reads it back.
    super (message, targetException);
    this.reason = reason;
  }


  public int getReason () {
    return reason;
  }


  /**
   * Returns the exception that caused this one, or null.
   */
  public Throwable getTargetException () {
    return getCause ();
  }

}
