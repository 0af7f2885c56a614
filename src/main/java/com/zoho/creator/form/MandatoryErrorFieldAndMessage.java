/*
 * Pairs a form field with the mandatory-field error message reported for it; both are set once in
 * the constructor and only read back through the getters.
 */
package com.zoho.creator.form;

import com.zoho.creator.framework.model.components.form.ZCField;

class MandatoryErrorFieldAndMessage {
  String mandatoryErrorMessage;
  ZCField mandatoryErrorFeild;

  MandatoryErrorFieldAndMessage(ZCField field,String errorMessage){
    mandatoryErrorFeild = field;
    mandatoryErrorMessage = errorMessage;
  }

  public String getMandatoryErrorMessage() {
    return mandatoryErrorMessage;
  }

  public ZCField getMandatoryErrorFeild() {
    return mandatoryErrorFeild;
  }
}
