package com.ibm.bml;

/**
 * This interface defines a conversion mechanism between two arbitrary
 * java.lang.Classes.
 * To allow for straight-forward operation of the BML processor in the code-generation
 * mode, this interface describes not only the conversion operation
 * itself, but actually the syntax for the conversion to be embedded
 * into the generated code.
 */


public interface TypeConvertor {


  /**
   * This operation transforms the an object of source type
   * into a new object of target type.
   */

  public Object convert (Class sourceType, Class targetType, Object source);


  /**
   * A code generating BML Compiler needs to get a code fragment in the 
   * code depicted below from each converter. 
   *
   *   (Class sourceType, Object source, Class targetType) { ... }
   *
   * returns the object of type 'targetType'. This could be used 
   * for example to convert an 'int' into a 'java.lang.Integer'.
   *
   * The BML compiler should know how to print the class names 
   * given java.lang.Class objects. In the example above, we have
   * to be aware that the type convertor needs the Object wrapper
   * to store the int value into the target variable.
   *
   * See the TypeConvertor implementations
   * for examples on how to use this mechanism to have auto-boxing
   * and auto-unboxing done by the code-generator.
   */
   
  public String getCodeGenString ();

}
