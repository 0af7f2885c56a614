/*
 * Holds one rule condition's comparison value and operator code, together with evaluation state
 * set from outside: a result, a checked flag and a position in a parse string. Only the operator
 * and the state can change after construction.
 */
package com.zoho.creator.framework.model.components.form;

public class ZCRuleCondition {

    private String value;
    private int operator;
    /**
     * Starts false and stays false until setResult is called, whether or not the condition was
     * checked.
     */
    private boolean result = false;
    private boolean checked = false;
    /**
     * Stays -1 until setIndexInParseString stores a position.
     */
    private int indexInParseString = -1;

    public ZCRuleCondition(String value, int operator) {
        this.value = value;
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndexInParseString() {
        return indexInParseString;
    }

    public void setIndexInParseString(int indexInParseString) {
        this.indexInParseString = indexInParseString;
    }
}
