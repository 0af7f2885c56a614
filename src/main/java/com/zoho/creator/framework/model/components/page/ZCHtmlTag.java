/*
 * Carries display and permission options for a page component. These cover record actions (add,
 * edit, delete, duplicate and their bulk forms), list tools (search, sort, group, filters, menus),
 * print and export, title and colours, form button labels, messages and a next URL. Every boolean
 * starts true, so each feature is allowed until a setter turns it off. Colours start at -1.
 * Strings start null, except fieldValueParams, which starts empty.
 */
package com.zoho.creator.framework.model.components.page;

public class ZCHtmlTag {

    /**
     * Each flag is independent: turning off editRecordAllowed leaves bulkEditAllowed true, and the
     * reverse.
     */
    private boolean addRecordAllowed = true;
    private boolean editRecordAllowed = true;
    private boolean deleteRecordAllowed = true;
    private boolean duplicateRecordAllowed = true;
    private boolean bulkEditAllowed = true;
    private boolean bulkDeleteAllowed = true;
    private boolean bulkDuplicateAllowed = true;
    private boolean searchAllowed = true;
    private boolean sortAllowed = true;
    private boolean groupByAllowed = true;
    private boolean autoFilterAllowed = true;
    private boolean customFilterAllowed = true;
    private boolean headerMenuAllowed = true;
    private boolean footerMenuAllowed = true;
    private boolean printAllowed = true;
    private boolean recordExportAllowed = true;
    /**
     * Default true like the permission flags, so the count is shown unless a setter clears it.
     */
    private boolean showRecordsCount = true;
    /**
     * Read through hasTitle rather than an is-prefixed getter, and starts true.
     */
    private boolean hasTitle = true;
    /**
     * Both colours stay -1 until a setter stores another value; nothing in this class reads or
     * checks them.
     */
    private int headerTextColor = -1;
    private int reportGroupHeaderTextcolor = -1;
    /**
     * Null until set; the setters store any string, including null, without checks.
     */
    private String successMessage;
    private String submitBtnName;
    private String resetBtnName;
    private String nextUrl;
    /**
     * Stored as plain text with no validation against the next URL.
     */
    private String nextUrlWindowType;
    private String loadingMessage;
    /**
     * Starts empty rather than null, so callers can append to or test it without a null check
     * until null is set explicitly.
     */
    private String fieldValueParams = "";

    public boolean isAddRecordAllowed() {
        return addRecordAllowed;
    }

    public void setAddRecordAllowed(boolean addRecordAllowed) {
        this.addRecordAllowed = addRecordAllowed;
    }

    public boolean isEditRecordAllowed() {
        return editRecordAllowed;
    }

    public void setEditRecordAllowed(boolean editRecordAllowed) {
        this.editRecordAllowed = editRecordAllowed;
    }

    public boolean isDeleteRecordAllowed() {
        return deleteRecordAllowed;
    }

    public void setDeleteRecordAllowed(boolean deleteRecordAllowed) {
        this.deleteRecordAllowed = deleteRecordAllowed;
    }

    public boolean isDuplicateRecordAllowed() {
        return duplicateRecordAllowed;
    }

    public void setDuplicateRecordAllowed(boolean duplicateRecordAllowed) {
        this.duplicateRecordAllowed = duplicateRecordAllowed;
    }

    public boolean isBulkEditAllowed() {
        return bulkEditAllowed;
    }

    public void setBulkEditAllowed(boolean bulkEditAllowed) {
        this.bulkEditAllowed = bulkEditAllowed;
    }

    public boolean isBulkDeleteAllowed() {
        return bulkDeleteAllowed;
    }

    public void setBulkDeleteAllowed(boolean bulkDeleteAllowed) {
        this.bulkDeleteAllowed = bulkDeleteAllowed;
    }

    public boolean isBulkDuplicateAllowed() {
        return bulkDuplicateAllowed;
    }

    public void setBulkDuplicateAllowed(boolean bulkDuplicateAllowed) {
        this.bulkDuplicateAllowed = bulkDuplicateAllowed;
    }

    public boolean isSearchAllowed() {
        return searchAllowed;
    }

    public void setSearchAllowed(boolean searchAllowed) {
        this.searchAllowed = searchAllowed;
    }

    public boolean isSortAllowed() {
        return sortAllowed;
    }

    public void setSortAllowed(boolean sortAllowed) {
        this.sortAllowed = sortAllowed;
    }

    public boolean isGroupByAllowed() {
        return groupByAllowed;
    }

    public void setGroupByAllowed(boolean groupByAllowed) {
        this.groupByAllowed = groupByAllowed;
    }

    public boolean isAutoFilterAllowed() {
        return autoFilterAllowed;
    }

    public void setAutoFilterAllowed(boolean autoFilterAllowed) {
        this.autoFilterAllowed = autoFilterAllowed;
    }

    public boolean isCustomFilterAllowed() {
        return customFilterAllowed;
    }

    public void setCustomFilterAllowed(boolean customFilterAllowed) {
        this.customFilterAllowed = customFilterAllowed;
    }

    public boolean isHeaderMenuAllowed() {
        return headerMenuAllowed;
    }

    public void setHeaderMenuAllowed(boolean headerMenuAllowed) {
        this.headerMenuAllowed = headerMenuAllowed;
    }

    public boolean isFooterMenuAllowed() {
        return footerMenuAllowed;
    }

    public void setFooterMenuAllowed(boolean footerMenuAllowed) {
        this.footerMenuAllowed = footerMenuAllowed;
    }

    public boolean isPrintAllowed() {
        return printAllowed;
    }

    public void setPrintAllowed(boolean printAllowed) {
        this.printAllowed = printAllowed;
    }

    public boolean isRecordExportAllowed() {
        return recordExportAllowed;
    }

    public void setRecordExportAllowed(boolean recordExportAllowed) {
        this.recordExportAllowed = recordExportAllowed;
    }

    public boolean isShowRecordsCount() {
        return showRecordsCount;
    }

    public void setShowRecordsCount(boolean showRecordsCount) {
        this.showRecordsCount = showRecordsCount;
    }

    /**
     * Has no field of its own and returns printAllowed, so setPrintAllowed controls both this and
     * isPrintAllowed.
     */
    public boolean isPrintAllowedInSummary() {
        return printAllowed;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public int getReportGroupHeaderTextcolor() {
        return reportGroupHeaderTextcolor;
    }

    public void setReportGroupHeaderTextcolor(int reportGroupHeaderTextcolor) {
        this.reportGroupHeaderTextcolor = reportGroupHeaderTextcolor;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getSubmitBtnName() {
        return submitBtnName;
    }

    public void setSubmitBtnName(String submitBtnName) {
        this.submitBtnName = submitBtnName;
    }

    public String getResetBtnName() {
        return resetBtnName;
    }

    public void setResetBtnName(String resetBtnName) {
        this.resetBtnName = resetBtnName;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getNextUrlWindowType() {
        return nextUrlWindowType;
    }

    public void setNextUrlWindowType(String nextUrlWindowType) {
        this.nextUrlWindowType = nextUrlWindowType;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    /**
     * Returns an empty string rather than null unless setFieldValueParams was given null.
     */
    public String getFieldValueParams() {
        return fieldValueParams;
    }

    /**
     * Replaces the whole parameter string; there is no merging with the previous value.
     */
    public void setFieldValueParams(String fieldValueParams) {
        this.fieldValueParams = fieldValueParams;
    }
}
