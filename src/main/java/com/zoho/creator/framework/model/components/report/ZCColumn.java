/*
 * Extends a form field with what a report needs for a column: the field type used for searching,
 * an optional search condition, display format, visibility and sort direction. A compound column
 * keeps its parts as sub columns; each part gets a back link to its parent through addSubColumns.
 * The hidden state has two layers: setHiddenAtLoad records the loaded state, and resetHiddenState
 * restores it after later show or hide changes.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCSubField;

import java.util.ArrayList;
import java.util.List;

/**
 * A report column: a field as the report shows it.
 */
public class ZCColumn extends ZCField {

    /**
     * Starts equal to the column's own type; it can be replaced when search should treat the
     * column as another type.
     */
    private ZCFieldType searchFieldType;
    private ZCSubField.ZCSubFieldType subFieldType;
    /**
     * Null while no search condition is set on this column.
     */
    private ZCCondition condition;
    private final List<ZCColumn> subColumns = new ArrayList<>();
    /**
     * Null for a top-level column; set only by addSubColumns on the parent.
     */
    private ZCColumn parentZCColumn;
    private String displayFormat;
    private String linkedFieldName;
    private boolean relatedField = false;
    private boolean subfieldSearchEnabled = false;
    private boolean hiddenAtLoad = false;
    private boolean hiddenFromRecordListing = false;
    /**
     * Both sort directions default to ascending until the report sets them.
     */
    private boolean sortOrderForGroupByAscending = true;
    private boolean sortOrderForSortByAscending = true;

    public ZCColumn(String fieldName, ZCFieldType type, String displayName) {
        super(fieldName, type, displayName);
        // Until setSearchFieldType is called, searching uses the same type as display.
        this.searchFieldType = type;
    }

    public ZCFieldType getSearchFieldType() {
        return searchFieldType;
    }

    public void setSearchFieldType(ZCFieldType searchFieldType) {
        this.searchFieldType = searchFieldType;
    }

    public ZCSubField.ZCSubFieldType getSubFieldType() {
        return subFieldType;
    }

    public void setSubFieldType(ZCSubField.ZCSubFieldType subFieldType) {
        this.subFieldType = subFieldType;
    }

    public ZCCondition getCondition() {
        return condition;
    }

    public void setCondition(ZCCondition condition) {
        this.condition = condition;
    }

    public List<ZCColumn> getSubColumns() {
        return subColumns;
    }

    /**
     * Sub columns (the parts of a name or address column) point back to this column.
     */
    public void addSubColumns(List<ZCColumn> columns) {
        // Appends without checking for duplicates, so adding the same list twice lists each part
        // twice. A column added to a second parent takes that parent as its back link.
        for (ZCColumn column : columns) {
            column.parentZCColumn = this;
            subColumns.add(column);
        }
    }

    public ZCColumn getSubColumn(String fieldName) {
        for (ZCColumn subColumn : subColumns) {
            // The first sub column with an equal field name wins; null means no such part,
            // including when there are no sub columns.
            if (subColumn.getFieldName().equals(fieldName)) {
                return subColumn;
            }
        }
        return null;
    }

    public ZCColumn getParentZCColumn() {
        return parentZCColumn;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public String getLinkedFieldName() {
        return linkedFieldName;
    }

    public void setLinkedFieldName(String linkedFieldName) {
        this.linkedFieldName = linkedFieldName;
    }

    public boolean isRelatedField() {
        return relatedField;
    }

    public void setRelatedField(boolean relatedField) {
        this.relatedField = relatedField;
    }

    public boolean isSubfieldSearchEnabled() {
        return subfieldSearchEnabled;
    }

    public void setSubfieldSearchEnabled(boolean subfieldSearchEnabled) {
        this.subfieldSearchEnabled = subfieldSearchEnabled;
    }

    /**
     * The state the report was read with, which resetHiddenState returns to.
     */
    public void setHiddenAtLoad(boolean hidden) {
        // The hidden state is applied before it is recorded, so the current state and the load
        // state agree right after the call.
        setHidden(hidden);
        this.hiddenAtLoad = hidden;
    }

    /**
     * Drops show / hide choices not applied by a report reload.
     */
    public void resetHiddenState() {
        // Reads the value recorded by setHiddenAtLoad, which is false if that method was never
        // called.
        setHidden(hiddenAtLoad);
    }

    public boolean isHiddenFromRecordListing() {
        return hiddenFromRecordListing;
    }

    public void setHiddenFromRecordListing(boolean hiddenFromRecordListing) {
        this.hiddenFromRecordListing = hiddenFromRecordListing;
    }

    public boolean isSortOrderForGroupByAscending() {
        return sortOrderForGroupByAscending;
    }

    public void setSortOrderForGroupByAscending(boolean sortOrderForGroupByAscending) {
        this.sortOrderForGroupByAscending = sortOrderForGroupByAscending;
    }

    public boolean isSortOrderForSortByAscending() {
        return sortOrderForSortByAscending;
    }

    public void setSortOrderForSortByAscending(boolean sortOrderForSortByAscending) {
        this.sortOrderForSortByAscending = sortOrderForSortByAscending;
    }
}
