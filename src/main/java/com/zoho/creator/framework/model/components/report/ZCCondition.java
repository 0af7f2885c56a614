/*
 * Represents one search condition: an integer operator code plus its operand, given as one text
 * value, a list of values, or a start and end for a between search. The static predicates group
 * operator codes by whether they take a value, allow several values or apply to dates, and
 * Companion forwards to them.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A search condition on a column. Operator codes: 18 is, 19 is not, 20 less than / before,
 * 21 greater than / after, 22 at most, 23 at least, 24 starts with, 25 ends with, 26 contains,
 * 27 does not contain, 28 like, 29 is empty, 30 is not empty, 31-43 yesterday .. next 120 days,
 * 49 true, 50 false, 58 between, 59-63 weeks, 64 last N days, 65 next N days.
 */
public class ZCCondition {

    public static final Companion Companion = new Companion();

    private final int operator;
    /**
     * Always holds a single text form of the operand, whichever constructor was used.
     */
    private String value = "";
    private List<String> values = new ArrayList<>();
    private String startValueForBetweenOperator = "";
    private String endValueForBetween = "";

    public ZCCondition(String value, int operator) {
        this.value = value;
        this.operator = operator;
        // The single value also becomes the one entry of values, so both getters see it.
        this.values.add(value);
    }

    public ZCCondition(List<String> values, int operator) {
        // The list is kept by reference, not copied; value mirrors its first entry, or "" when the
        // list is empty.
        this.values = values;
        this.operator = operator;
        this.value = values.isEmpty() ? "" : values.get(0);
    }

    public ZCCondition(String startValue, String endValue, int operator) {
        this.startValueForBetweenOperator = startValue;
        this.endValueForBetween = endValue;
        this.operator = operator;
        // For example, "1" and "10" give the value "1;10"; values stays an empty list in this
        // form.
        this.value = startValue + ";" + endValue;
    }

    public int getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }

    public String getStartValueForBetweenOperator() {
        return startValueForBetweenOperator;
    }

    public String getEndValueForBetween() {
        return endValueForBetween;
    }

    public static boolean isMultipleValueSupportedOperator(int operator) {
        // Only "is" and "is not" accept several values at once.
        return operator == 18 || operator == 19;
    }

    public static boolean isDateRelatedCondition(int operator) {
        // For example, 64 (last N days) counts as date related, while 58 (between) does not.
        return (operator >= 31 && operator <= 43) || (operator >= 59 && operator <= 65);
    }

    public static boolean isDateFieldWithoutValues(int operator) {
        // Unlike isDateRelatedCondition, this leaves out 64 and 65, because those still need a day
        // count typed in.
        return operator == 29 || operator == 30 || (operator >= 31 && operator <= 43) || (operator >= 59 && operator <= 63);
    }

    public static boolean isDateOperator(int operator) {
        // Builds on isDateRelatedCondition, adding the comparison codes 18 to 23, the empty checks
        // and between.
        return (operator >= 18 && operator <= 23) || operator == 29 || operator == 30 || operator == 58 || isDateRelatedCondition(operator);
    }

    /**
     * Whether the operator compares against a typed search value.
     */
    public static boolean isSearchValueBasedCondition(int operator) {
        // For example, 26 (contains) and 64 need a value and give true; 29, 31 and 49 give false.
        return !(isDateFieldWithoutValues(operator) || operator == 49 || operator == 50);
    }

    public static int getDefaultSearchOperatorForQueryString(ZCFieldType fieldType) {
        // A decision check box searches with 49; every other field type searches with 18.
        return fieldType == ZCFieldType.DECISION_CHECK_BOX ? 49 : 18;
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean isMultipleValueSupportedOperator(int operator) {
            return ZCCondition.isMultipleValueSupportedOperator(operator);
        }

        public boolean isDateRelatedCondition(int operator) {
            return ZCCondition.isDateRelatedCondition(operator);
        }

        public boolean isDateFieldWithoutValues(int operator) {
            return ZCCondition.isDateFieldWithoutValues(operator);
        }

        public boolean isDateOperator(int operator) {
            return ZCCondition.isDateOperator(operator);
        }

        public boolean isSearchValueBasedCondition(int operator) {
            return ZCCondition.isSearchValueBasedCondition(operator);
        }

        public int getDefaultSearchOperatorForQueryString(ZCFieldType fieldType) {
            return ZCCondition.getDefaultSearchOperatorForQueryString(fieldType);
        }
    }
}
