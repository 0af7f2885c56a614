/*
 * A search criterion on one field. Label, display name and operator are fixed when it is built,
 * and only the search value changes afterwards. ZCField.getCopyOfCombinedFieldsForIntegration
 * rebuilds these one by one, so setting a search value on a copy leaves the field's own entries
 * alone.
 */
package com.zoho.creator.framework.model.components.form;

public class CombinedFieldForIntegration {

    private final String labelName;
    private final String displayName;
    private final String criteriaOperator;
    private String searchValue;

    public CombinedFieldForIntegration(String labelName, String displayName, String criteriaOperator) {
        this.labelName = labelName;
        this.displayName = displayName;
        this.criteriaOperator = criteriaOperator;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCriteriaOperator() {
        return criteriaOperator;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
