package com.ibm.bml;

/**
 * The TypeConverterRegistry defines how source (java.lang.Class)
 * types can be converted into target (java.lang.Class) types.
 *
 * For example, this would allow auto unboxing or numerical
 * conversions
 */


public interface TypeConvertorRegistry {


  /**
   * Registers a class converter.
   */

  public void register (Class t1, Class t2, TypeConvertor convertor);


  /**
   * Returns the converter that will convert from t1 into t2.
   *
   * If no converter at all can be found, throw 
   * a BMLException.
   */

  public TypeConvertor lookup (Class t1, Class t2) throws BMLException;

}
