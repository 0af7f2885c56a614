/*
 * Models one report of an app on the client: the loaded records and their groups, columns,
 * filters, calendar and kanban state, permission flags, and the menus shown for the report and its
 * records. Loading records, reloading kanban columns, deleting, duplicating and running custom
 * actions are all passed to ZOHOCreatorReportUtil.INSTANCE together with this report. addRecords
 * takes in records, skips repeats and, for calendar and timeline reports, files each record under
 * every day it spans in eventRecordsMap. clearRecords empties records, groups, that day map and
 * the group position map together, and both loadCalendarRecordsList and internalObjectCacheClear
 * run it. Static helpers decide from a page's embed settings which actions a report may offer, and
 * add the app's own offline and push notification menu entries; Companion forwards to them.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZCReport extends ZCBaseReport {

    /**
     * Shared instance through which the static canAddZCAction and addMobileSpecificActions can
     * also be called as instance methods.
     */
    public static final Companion Companion = new Companion();

    /**
     * Loaded records in listing order. The field is final, so every reference from getRecords
     * stays the live list; in this class only clearRecords empties it. addRecords keeps duplicates
     * out by comparing with equals.
     */
    private final List<ZCRecord> records = new ArrayList<>();
    /**
     * Final like records: addColumns appends to it, and getColumn and getCopiedColumnsList read
     * it; nothing in this class removes columns.
     */
    private final List<ZCColumn> columns = new ArrayList<>();
    /**
     * Final. addFilters clears and refills it depending on filtersAddedBoolean, and
     * getCopiedFiltersList hands out rebuilt copies so that selections can change without touching
     * these.
     */
    private final List<ZCFilter> filters = new ArrayList<>();
    /**
     * Read by isRecordMenuActionsForQuickViewAvailable and written by
     * setRecordMenuActionsForQuickViewPresent; the two accessor names differ from each other.
     */
    private boolean recordMenuActionsForQuickViewPresent = false;
    private boolean padding = false;
    /**
     * Starts true, unlike most flags here, and is read through isGetRecInSpecificLocOFMap.
     */
    private boolean recInSpecificLocOFMap = true;
    /**
     * Set only together with bulkAction by setBulkActionScreen, so the flag and the action it goes
     * with change in one call.
     */
    private boolean bulkActionScreen = false;
    /**
     * Exposed as is24HourFormat and set24HourFormat rather than under the field's own name.
     */
    private boolean twentyFourHourFormat = false;
    private String baseFormLinkName;
    private String baseFormDisplayName;
    /**
     * Default date pattern, which prints a day as two digits, a short month name and a four-digit
     * year, joined by hyphens.
     */
    private String dateFormat = "dd-MMM-yyyy";
    private String timeZone;
    private ZCField startDateField;
    private ZCField endDateField;
    private String eventTitleLinkName;
    private String kanbanGroupFieldLinkName;
    /**
     * Empty rather than null until set, so it can be read without a null check; the same holds for
     * primaryLinkName.
     */
    private String customLayoutXML = "";
    private String primaryLinkName = "";
    private String selectedNotificationRecId;
    /**
     * Starts as month, which is one of the three entries that allowedCalendarViewsList starts
     * with.
     */
    private String defaultViewType = "month";
    private int reportType = 1;
    private int calendarReportType = 1;
    /**
     * Starts at -1, as totalNoOfRecords below does, so a read before any value is set returns -1,
     * not zero.
     */
    private int calendarReportGroupPosition = -1;
    private int totalNoOfRecords = -1;
    private int totalRecordToDownload = 0;
    private int totalNoOfMediaFilesToDownloadForOffline = 0;
    private int weekStartsOnValue = 1;
    private boolean addAllowed;
    private boolean editAllowed;
    private boolean deleteAllowed;
    private boolean duplicateAllowed;
    private boolean bulkEditAllowed;
    private boolean exportAllowed;
    private boolean allowToAdd;
    private boolean allowToEdit;
    private boolean allowToDelete;
    private boolean allowToDuplicate;
    private boolean allowToBulkEdit;
    private boolean allowToBulkDelete;
    private boolean allowToBulkDuplicate;
    private boolean grouped;
    private boolean gridView;
    private boolean lastReached;
    private boolean refreshing;
    private boolean notificationView;
    private boolean globalSearchResultView;
    private boolean hasMoreElements;
    private boolean printTemplate;
    private boolean customLayout;
    private boolean customRecordSummary;
    private boolean pageNumberEnabled;
    private boolean filtersAddedBoolean;
    private boolean showingOfflineView;
    private boolean userViewingOfflineView;
    private boolean aggregateSummaryEnabled;
    private boolean calenderDayView;
    private boolean calendarGrouped;
    private boolean commentsEnabled;
    private boolean readOnlyComments;
    private boolean emptyGrouped;
    private boolean integrationForm;
    private boolean layoutsTagFound;
    /**
     * Starts true; every other boolean flag in this run starts false.
     */
    private boolean showRecordCount = true;
    private boolean startDateAlone;
    /**
     * Working lists: zcColumnsTemp and zcFiltersTemp are only stored and returned here, and their
     * setters replace the list object.
     */
    private List<ZCColumn> zcColumnsTemp = new ArrayList<>();
    private List<ZCFilter> zcFiltersTemp = new ArrayList<>();
    private List<ZCCustomFilter> customFilters = new ArrayList<>();
    private List<ZCGroup> groups = new ArrayList<>();
    private List<ZCColumn> groupByColumns = new ArrayList<>();
    private List<ZCColumn> sortByColumns = new ArrayList<>();
    private List<ZCColumn> offlineGroupByColumns = new ArrayList<>();
    private List<ZCColumn> recordListingColumns = new ArrayList<>();
    private List<String> groupedListLinkNames = new ArrayList<>();
    private List<ZCAction> customActions = new ArrayList<>();
    private List<ZCAction> headerCustomActions = new ArrayList<>();
    private List<ZCAction> recordCustomActions = new ArrayList<>();
    private List<ZCConditionalFormatting> conditionalFormattings = new ArrayList<>();
    private List<ZCDatablock> detailViewDatablocksList = new ArrayList<>();
    private List<ZCDatablock> quickViewDatablocksList = new ArrayList<>();
    private List<ZCTab> zcTabs = new ArrayList<>();
    private List<ZCKanbanColumn> kanbanColumns = new ArrayList<>();
    /**
     * A mutable ArrayList copy of the three view names, so it can be changed in place, unlike the
     * fixed-size list that Arrays.asList returns.
     */
    private List<String> allowedCalendarViewsList = new ArrayList<>(Arrays.asList("month", "week", "day"));
    /**
     * Null until set, unlike the other lists here, which start empty.
     */
    private List<String> imageFieldLinkNamesInQuickView;
    /**
     * Keys are local midnights built by addToEventRecordsMap; a lookup must use a Date at exactly
     * that midnight in the default time zone, or it finds nothing.
     */
    private HashMap<Date, List<ZCRecord>> eventRecordsMap = new HashMap<>();
    /**
     * Filled by constructGroupPositionHashMap with flat record index to group##index strings, and
     * emptied by clearRecords; it has no setter, so the map object never changes.
     */
    private HashMap<Integer, String> groupPostionHashMap = new HashMap<>();
    /**
     * Only a getter exists, so callers fill this map in place.
     */
    private HashMap<String, ZCReport> relatedDatablocksViewMap = new HashMap<>();
    private HashMap<String, String> customMesaagesMap = new HashMap<>();
    /**
     * Menu actions start as DO_NOTHING objects, not null, so getActionsList,
     * addExtraRecordActionsForOffline and changeAppSpecificZCAction can call getActions on
     * navigationMenuAction before any menu is set.
     */
    private ZCRecordAction navigationMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction headerMenuAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction navigationMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction headerMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction footerMenuActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction onTapRecordActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction onLongPressRecordActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    private ZCRecordAction navigationTitleActionInSummary = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
    /**
     * The two quick view actions, unlike the ones above, start null.
     */
    private ZCRecordAction quickViewOnTapRecordAction;
    private ZCRecordAction quickViewOnLongPressRecordAction;
    /**
     * Set only through setBulkActionScreen; it has no setter of its own.
     */
    private ZCAction bulkAction;
    private ZCCustomFilter selectedCustomFilter;
    private ZCKanbanColumn currentKanbanColumn;
    private ZCKanbanColumn fromKanbanColumnForUpdate;
    private ZCKanbanColumn toKanbanColumnForUpdate;
    /**
     * Created when the report is built, so it holds that moment until it is replaced through
     * setCalendarInstance.
     */
    private Calendar calendarInstance = Calendar.getInstance();
    /**
     * Set by loadCalendarRecordsList to the month being loaded; null before the first calendar
     * load.
     */
    private MonthYear recordsMonthYear;
    private ZCField baseLookupField;

    public ZCReport(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName) {
        super(appOwner, appLinkName, type, componentName, componentLinkName, -1);
    }

    public String getBaseFormLinkName() {
        return baseFormLinkName;
    }

    public void setBaseFormLinkName(String baseFormLinkName) {
        this.baseFormLinkName = baseFormLinkName;
    }

    public String getBaseFormDisplayName() {
        return baseFormDisplayName;
    }

    public void setBaseFormDisplayName(String baseFormDisplayName) {
        this.baseFormDisplayName = baseFormDisplayName;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public ZCField getStartDateField() {
        return startDateField;
    }

    public void setStartDateField(ZCField startDateField) {
        this.startDateField = startDateField;
    }

    public ZCField getEndDateField() {
        return endDateField;
    }

    public void setEndDateField(ZCField endDateField) {
        this.endDateField = endDateField;
    }

    public String getEventTitleLinkName() {
        return eventTitleLinkName;
    }

    public void setEventTitleLinkName(String eventTitleLinkName) {
        this.eventTitleLinkName = eventTitleLinkName;
    }

    public String getKanbanGroupFieldLinkName() {
        return kanbanGroupFieldLinkName;
    }

    public void setKanbanGroupFieldLinkName(String kanbanGroupFieldLinkName) {
        this.kanbanGroupFieldLinkName = kanbanGroupFieldLinkName;
    }

    public String getCustomLayoutXML() {
        return customLayoutXML;
    }

    public void setCustomLayoutXML(String customLayoutXML) {
        this.customLayoutXML = customLayoutXML;
    }

    public String getPrimaryLinkName() {
        return primaryLinkName;
    }

    public void setPrimaryLinkName(String primaryLinkName) {
        this.primaryLinkName = primaryLinkName;
    }

    public String getSelectedNotificationRecId() {
        return selectedNotificationRecId;
    }

    public void setSelectedNotificationRecId(String selectedNotificationRecId) {
        this.selectedNotificationRecId = selectedNotificationRecId;
    }

    public String getDefaultViewType() {
        return defaultViewType;
    }

    public void setDefaultViewType(String defaultViewType) {
        this.defaultViewType = defaultViewType;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getCalendarReportType() {
        return calendarReportType;
    }

    public void setCalendarReportType(int calendarReportType) {
        this.calendarReportType = calendarReportType;
    }

    public int getCalendarReportGroupPosition() {
        return calendarReportGroupPosition;
    }

    public void setCalendarReportGroupPosition(int calendarReportGroupPosition) {
        this.calendarReportGroupPosition = calendarReportGroupPosition;
    }

    public int getTotalNoOfRecords() {
        return totalNoOfRecords;
    }

    public void setTotalNoOfRecords(int totalNoOfRecords) {
        this.totalNoOfRecords = totalNoOfRecords;
    }

    public int getTotalRecordToDownload() {
        return totalRecordToDownload;
    }

    public void setTotalRecordToDownload(int totalRecordToDownload) {
        this.totalRecordToDownload = totalRecordToDownload;
    }

    public int getTotalNoOfMediaFilesToDownloadForOffline() {
        return totalNoOfMediaFilesToDownloadForOffline;
    }

    public void setTotalNoOfMediaFilesToDownloadForOffline(int totalNoOfMediaFilesToDownloadForOffline) {
        this.totalNoOfMediaFilesToDownloadForOffline = totalNoOfMediaFilesToDownloadForOffline;
    }

    public int getWeekStartsOnValue() {
        return weekStartsOnValue;
    }

    public void setWeekStartsOnValue(int weekStartsOnValue) {
        this.weekStartsOnValue = weekStartsOnValue;
    }

    public boolean isAddAllowed() {
        return addAllowed;
    }

    public void setAddAllowed(boolean addAllowed) {
        this.addAllowed = addAllowed;
    }

    public boolean isEditAllowed() {
        return editAllowed;
    }

    public void setEditAllowed(boolean editAllowed) {
        this.editAllowed = editAllowed;
    }

    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public boolean isDuplicateAllowed() {
        return duplicateAllowed;
    }

    public void setDuplicateAllowed(boolean duplicateAllowed) {
        this.duplicateAllowed = duplicateAllowed;
    }

    public boolean isBulkEditAllowed() {
        return bulkEditAllowed;
    }

    public void setBulkEditAllowed(boolean bulkEditAllowed) {
        this.bulkEditAllowed = bulkEditAllowed;
    }

    public boolean isExportAllowed() {
        return exportAllowed;
    }

    public void setExportAllowed(boolean exportAllowed) {
        this.exportAllowed = exportAllowed;
    }

    public boolean isAllowToAdd() {
        return allowToAdd;
    }

    public void setAllowToAdd(boolean allowToAdd) {
        this.allowToAdd = allowToAdd;
    }

    public boolean isAllowToEdit() {
        return allowToEdit;
    }

    public void setAllowToEdit(boolean allowToEdit) {
        this.allowToEdit = allowToEdit;
    }

    public boolean isAllowToDelete() {
        return allowToDelete;
    }

    public void setAllowToDelete(boolean allowToDelete) {
        this.allowToDelete = allowToDelete;
    }

    public boolean isAllowToDuplicate() {
        return allowToDuplicate;
    }

    public void setAllowToDuplicate(boolean allowToDuplicate) {
        this.allowToDuplicate = allowToDuplicate;
    }

    public boolean isAllowToBulkEdit() {
        return allowToBulkEdit;
    }

    public void setAllowToBulkEdit(boolean allowToBulkEdit) {
        this.allowToBulkEdit = allowToBulkEdit;
    }

    public boolean isAllowToBulkDelete() {
        return allowToBulkDelete;
    }

    public void setAllowToBulkDelete(boolean allowToBulkDelete) {
        this.allowToBulkDelete = allowToBulkDelete;
    }

    public boolean isAllowToBulkDuplicate() {
        return allowToBulkDuplicate;
    }

    public void setAllowToBulkDuplicate(boolean allowToBulkDuplicate) {
        this.allowToBulkDuplicate = allowToBulkDuplicate;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public boolean isGridView() {
        return gridView;
    }

    public void setGridView(boolean gridView) {
        this.gridView = gridView;
    }

    public boolean isLastReached() {
        return lastReached;
    }

    /**
     * internalObjectCacheClear puts this back to false.
     */
    public void setLastReached(boolean lastReached) {
        this.lastReached = lastReached;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * reloadRecords sets this to true for the length of its fetch and back to false in a finally
     * block, which overwrites any value set here in the meantime.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isNotificationView() {
        return notificationView;
    }

    public void setNotificationView(boolean notificationView) {
        this.notificationView = notificationView;
    }

    public boolean isGlobalSearchResultView() {
        return globalSearchResultView;
    }

    public void setGlobalSearchResultView(boolean globalSearchResultView) {
        this.globalSearchResultView = globalSearchResultView;
    }

    public boolean isHasMoreElements() {
        return hasMoreElements;
    }

    public void setHasMoreElements(boolean hasMoreElements) {
        this.hasMoreElements = hasMoreElements;
    }

    public boolean isPrintTemplate() {
        return printTemplate;
    }

    public void setPrintTemplate(boolean printTemplate) {
        this.printTemplate = printTemplate;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }

    public void setCustomLayout(boolean customLayout) {
        this.customLayout = customLayout;
    }

    public boolean isCustomRecordSummary() {
        return customRecordSummary;
    }

    public void setCustomRecordSummary(boolean customRecordSummary) {
        this.customRecordSummary = customRecordSummary;
    }

    public boolean isPageNumberEnabled() {
        return pageNumberEnabled;
    }

    public void setPageNumberEnabled(boolean pageNumberEnabled) {
        this.pageNumberEnabled = pageNumberEnabled;
    }

    public boolean isFiltersAddedBoolean() {
        return filtersAddedBoolean;
    }

    /**
     * Passing false makes the next addFilters call replace the filter list instead of appending to
     * it.
     */
    public void setFiltersAddedBoolean(boolean filtersAddedBoolean) {
        this.filtersAddedBoolean = filtersAddedBoolean;
    }

    public boolean isShowingOfflineView() {
        return showingOfflineView;
    }

    public void setShowingOfflineView(boolean showingOfflineView) {
        this.showingOfflineView = showingOfflineView;
    }

    public boolean isUserViewingOfflineView() {
        return userViewingOfflineView;
    }

    public void setUserViewingOfflineView(boolean userViewingOfflineView) {
        this.userViewingOfflineView = userViewingOfflineView;
    }

    public boolean isAggregateSummaryEnabled() {
        return aggregateSummaryEnabled;
    }

    public void setAggregateSummaryEnabled(boolean aggregateSummaryEnabled) {
        this.aggregateSummaryEnabled = aggregateSummaryEnabled;
    }

    public boolean isCalenderDayView() {
        return calenderDayView;
    }

    public void setCalenderDayView(boolean calenderDayView) {
        this.calenderDayView = calenderDayView;
    }

    public boolean isCalendarGrouped() {
        return calendarGrouped;
    }

    public void setCalendarGrouped(boolean calendarGrouped) {
        this.calendarGrouped = calendarGrouped;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public boolean isReadOnlyComments() {
        return readOnlyComments;
    }

    public void setReadOnlyComments(boolean readOnlyComments) {
        this.readOnlyComments = readOnlyComments;
    }

    public boolean isEmptyGrouped() {
        return emptyGrouped;
    }

    public void setEmptyGrouped(boolean emptyGrouped) {
        this.emptyGrouped = emptyGrouped;
    }

    public boolean isIntegrationForm() {
        return integrationForm;
    }

    public void setIntegrationForm(boolean integrationForm) {
        this.integrationForm = integrationForm;
    }

    public boolean isLayoutsTagFound() {
        return layoutsTagFound;
    }

    public void setLayoutsTagFound(boolean layoutsTagFound) {
        this.layoutsTagFound = layoutsTagFound;
    }

    public boolean isShowRecordCount() {
        return showRecordCount;
    }

    public void setShowRecordCount(boolean showRecordCount) {
        this.showRecordCount = showRecordCount;
    }

    public boolean isStartDateAlone() {
        return startDateAlone;
    }

    public void setStartDateAlone(boolean startDateAlone) {
        this.startDateAlone = startDateAlone;
    }

    public List<ZCColumn> getZcColumnsTemp() {
        return zcColumnsTemp;
    }

    public void setZcColumnsTemp(List<ZCColumn> zcColumnsTemp) {
        this.zcColumnsTemp = zcColumnsTemp;
    }

    public List<ZCFilter> getZcFiltersTemp() {
        return zcFiltersTemp;
    }

    public List<ZCCustomFilter> getCustomFilters() {
        return customFilters;
    }

    public void setCustomFilters(List<ZCCustomFilter> customFilters) {
        this.customFilters = customFilters;
    }

    public List<ZCGroup> getGroups() {
        return groups;
    }

    /**
     * Replacing groups also changes which list clearRecords empties and getRows counts; a
     * reference taken earlier from getGroups keeps the old list.
     */
    public void setGroups(List<ZCGroup> groups) {
        this.groups = groups;
    }

    public List<ZCColumn> getGroupByColumns() {
        return groupByColumns;
    }

    public void setGroupByColumns(List<ZCColumn> groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    public List<ZCColumn> getSortByColumns() {
        return sortByColumns;
    }

    public void setSortByColumns(List<ZCColumn> sortByColumns) {
        this.sortByColumns = sortByColumns;
    }

    public List<ZCColumn> getOfflineGroupByColumns() {
        return offlineGroupByColumns;
    }

    public void setOfflineGroupByColumns(List<ZCColumn> offlineGroupByColumns) {
        this.offlineGroupByColumns = offlineGroupByColumns;
    }

    public List<ZCColumn> getRecordListingColumns() {
        return recordListingColumns;
    }

    public void setRecordListingColumns(List<ZCColumn> recordListingColumns) {
        this.recordListingColumns = recordListingColumns;
    }

    public List<String> getGroupedListLinkNames() {
        return groupedListLinkNames;
    }

    public void setGroupedListLinkNames(List<String> groupedListLinkNames) {
        this.groupedListLinkNames = groupedListLinkNames;
    }

    public List<ZCAction> getCustomActions() {
        return customActions;
    }

    public void setCustomActions(List<ZCAction> customActions) {
        this.customActions = customActions;
    }

    public List<ZCAction> getHeaderCustomActions() {
        return headerCustomActions;
    }

    public void setHeaderCustomActions(List<ZCAction> headerCustomActions) {
        this.headerCustomActions = headerCustomActions;
    }

    public List<ZCAction> getRecordCustomActions() {
        return recordCustomActions;
    }

    public void setRecordCustomActions(List<ZCAction> recordCustomActions) {
        this.recordCustomActions = recordCustomActions;
    }

    public List<ZCConditionalFormatting> getConditionalFormattings() {
        return conditionalFormattings;
    }

    public void setConditionalFormattings(List<ZCConditionalFormatting> conditionalFormattings) {
        this.conditionalFormattings = conditionalFormattings;
    }

    public List<ZCDatablock> getDetailViewDatablocksList() {
        return detailViewDatablocksList;
    }

    public void setDetailViewDatablocksList(List<ZCDatablock> detailViewDatablocksList) {
        this.detailViewDatablocksList = detailViewDatablocksList;
    }

    public List<ZCDatablock> getQuickViewDatablocksList() {
        return quickViewDatablocksList;
    }

    public void setQuickViewDatablocksList(List<ZCDatablock> quickViewDatablocksList) {
        this.quickViewDatablocksList = quickViewDatablocksList;
    }

    public List<ZCTab> getZcTabs() {
        return zcTabs;
    }

    public void setZcTabs(List<ZCTab> zcTabs) {
        this.zcTabs = zcTabs;
    }

    public List<ZCKanbanColumn> getKanbanColumns() {
        return kanbanColumns;
    }

    public void setKanbanColumns(List<ZCKanbanColumn> kanbanColumns) {
        this.kanbanColumns = kanbanColumns;
    }

    public List<String> getAllowedCalendarViewsList() {
        return allowedCalendarViewsList;
    }

    public void setAllowedCalendarViewsList(List<String> allowedCalendarViewsList) {
        this.allowedCalendarViewsList = allowedCalendarViewsList;
    }

    public List<String> getImageFieldLinkNamesInQuickView() {
        return imageFieldLinkNamesInQuickView;
    }

    public void setImageFieldLinkNamesInQuickView(List<String> imageFieldLinkNamesInQuickView) {
        this.imageFieldLinkNamesInQuickView = imageFieldLinkNamesInQuickView;
    }

    public HashMap<Date, List<ZCRecord>> getEventRecordsMap() {
        return eventRecordsMap;
    }

    public void setEventRecordsMap(HashMap<Date, List<ZCRecord>> eventRecordsMap) {
        // addRecords files calendar and timeline records into whichever map is set here, and
        // clearRecords empties that same map.
        this.eventRecordsMap = eventRecordsMap;
    }

    public HashMap<Integer, String> getGroupPostionHashMap() {
        return groupPostionHashMap;
    }

    public HashMap<String, ZCReport> getRelatedDatablocksViewMap() {
        return relatedDatablocksViewMap;
    }

    public HashMap<String, String> getCustomMesaagesMap() {
        return customMesaagesMap;
    }

    public void setCustomMesaagesMap(HashMap<String, String> customMesaagesMap) {
        this.customMesaagesMap = customMesaagesMap;
    }

    public ZCRecordAction getNavigationMenuAction() {
        return navigationMenuAction;
    }

    public void setNavigationMenuAction(ZCRecordAction navigationMenuAction) {
        this.navigationMenuAction = navigationMenuAction;
    }

    public ZCRecordAction getHeaderMenuAction() {
        return headerMenuAction;
    }

    public void setHeaderMenuAction(ZCRecordAction headerMenuAction) {
        this.headerMenuAction = headerMenuAction;
    }

    public ZCRecordAction getNavigationMenuActionInSummary() {
        return navigationMenuActionInSummary;
    }

    public void setNavigationMenuActionInSummary(ZCRecordAction navigationMenuActionInSummary) {
        this.navigationMenuActionInSummary = navigationMenuActionInSummary;
    }

    public ZCRecordAction getHeaderMenuActionInSummary() {
        return headerMenuActionInSummary;
    }

    public void setHeaderMenuActionInSummary(ZCRecordAction headerMenuActionInSummary) {
        this.headerMenuActionInSummary = headerMenuActionInSummary;
    }

    public ZCRecordAction getFooterMenuActionInSummary() {
        return footerMenuActionInSummary;
    }

    public void setFooterMenuActionInSummary(ZCRecordAction footerMenuActionInSummary) {
        this.footerMenuActionInSummary = footerMenuActionInSummary;
    }

    public ZCRecordAction getOnTapRecordActionInSummary() {
        return onTapRecordActionInSummary;
    }

    public void setOnTapRecordActionInSummary(ZCRecordAction onTapRecordActionInSummary) {
        this.onTapRecordActionInSummary = onTapRecordActionInSummary;
    }

    public ZCRecordAction getOnLongPressRecordActionInSummary() {
        return onLongPressRecordActionInSummary;
    }

    public void setOnLongPressRecordActionInSummary(ZCRecordAction onLongPressRecordActionInSummary) {
        this.onLongPressRecordActionInSummary = onLongPressRecordActionInSummary;
    }

    public ZCRecordAction getNavigationTitleActionInSummary() {
        return navigationTitleActionInSummary;
    }

    public void setNavigationTitleActionInSummary(ZCRecordAction navigationTitleActionInSummary) {
        this.navigationTitleActionInSummary = navigationTitleActionInSummary;
    }

    public ZCRecordAction getQuickViewOnTapRecordAction() {
        return quickViewOnTapRecordAction;
    }

    public void setQuickViewOnTapRecordAction(ZCRecordAction quickViewOnTapRecordAction) {
        this.quickViewOnTapRecordAction = quickViewOnTapRecordAction;
    }

    public ZCRecordAction getQuickViewOnLongPressRecordAction() {
        return quickViewOnLongPressRecordAction;
    }

    public void setQuickViewOnLongPressRecordAction(ZCRecordAction quickViewOnLongPressRecordAction) {
        this.quickViewOnLongPressRecordAction = quickViewOnLongPressRecordAction;
    }

    public ZCAction getBulkAction() {
        return bulkAction;
    }

    public ZCCustomFilter getSelectedCustomFilter() {
        return selectedCustomFilter;
    }

    public void setSelectedCustomFilter(ZCCustomFilter selectedCustomFilter) {
        this.selectedCustomFilter = selectedCustomFilter;
    }

    public ZCKanbanColumn getCurrentKanbanColumn() {
        return currentKanbanColumn;
    }

    public void setCurrentKanbanColumn(ZCKanbanColumn currentKanbanColumn) {
        this.currentKanbanColumn = currentKanbanColumn;
    }

    public ZCKanbanColumn getFromKanbanColumnForUpdate() {
        return fromKanbanColumnForUpdate;
    }

    public void setFromKanbanColumnForUpdate(ZCKanbanColumn fromKanbanColumnForUpdate) {
        this.fromKanbanColumnForUpdate = fromKanbanColumnForUpdate;
    }

    public ZCKanbanColumn getToKanbanColumnForUpdate() {
        return toKanbanColumnForUpdate;
    }

    public void setToKanbanColumnForUpdate(ZCKanbanColumn toKanbanColumnForUpdate) {
        this.toKanbanColumnForUpdate = toKanbanColumnForUpdate;
    }

    public Calendar getCalendarInstance() {
        return calendarInstance;
    }

    public void setCalendarInstance(Calendar calendarInstance) {
        this.calendarInstance = calendarInstance;
    }

    public MonthYear getRecordsMonthYear() {
        return recordsMonthYear;
    }

    public void setRecordsMonthYear(MonthYear recordsMonthYear) {
        this.recordsMonthYear = recordsMonthYear;
    }

    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    /**
     * Returns the live list, not a copy: anything added through it skips the duplicate check in
     * addRecords and is not filed in the event day map.
     */
    public List<ZCRecord> getRecords() {
        return records;
    }

    /**
     * Records already in the report are not added again. Calendar and timeline records are also
     * filed under each day they span.
     */
    public void addRecords(List<ZCRecord> newRecords) {
        // A null list is ignored and leaves everything as it was; an empty one also changes
        // nothing.
        if (newRecords == null) {
            return;
        }
        // contains is checked before each add, so repeats within newRecords itself are dropped
        // too: a list holding the same record twice adds it once.
        for (ZCRecord record : newRecords) {
            if (records.contains(record)) {
                continue;
            }
            records.add(record);
            // Only calendar and timeline reports file records by day; other types leave
            // eventRecordsMap untouched. A repeated record never reaches this line, so it is not
            // filed a second time.
            if (getType() == ZCComponentType.CALENDAR || getType() == ZCComponentType.TIMELINE) {
                addToEventRecordsMap(eventRecordsMap, record);
            }
        }
    }

    static void addToEventRecordsMap(HashMap<Date, List<ZCRecord>> eventsMap, ZCRecord record) {
        // Records without a start time are skipped here, so they are listed but appear on no day.
        if (record.getStartTime() == null) {
            return;
        }
        // Calendar.getInstance uses the default time zone, so the day boundaries are local
        // midnights, not ones taken from the report's timeZone string.
        Calendar day = Calendar.getInstance();
        day.setTime(record.getStartTime());
        // Truncating to midnight makes every key for a given day equal, so all records on that day
        // share one list.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Without an end time the record spans only its start day.
        Date end = record.getEndTime() == null ? record.getStartTime() : record.getEndTime();
        // A do-while files the start day even when the end is before the start. Example: start on
        // day 3 at 22:00 and end on day 5 at 01:00 fill the keys for days 3, 4 and 5 at midnight;
        // the cursor then reaches day 6 at 00:00, which is after the end, so the loop stops. An
        // end exactly at a midnight includes that day.
        do {
            Date key = day.getTime();
            List<ZCRecord> dayRecords = eventsMap.get(key);
            if (dayRecords == null) {
                dayRecords = new ArrayList<>();
                eventsMap.put(key, dayRecords);
            }
            // Keeps a record from being filed twice on the same day when this runs again for it
            // against the same map.
            if (!dayRecords.contains(record)) {
                dayRecords.add(record);
            }
            // Calendar.add rolls over months and years, so a span across a month end keeps going
            // day by day.
            day.add(Calendar.DATE, 1);
        } while (!day.getTime().after(end));
    }

    public void clearRecords() {
        // Columns, filters and flags are kept; only the loaded data and what is derived from it
        // (groups, day map, group positions) is dropped.
        records.clear();
        groups.clear();
        eventRecordsMap.clear();
        groupPostionHashMap.clear();
    }

    /**
     * Drops the loaded records before a refreshed page is read into this report.
     */
    public void internalObjectCacheClear() {
        clearRecords();
        // Resetting lastReached after clearing lets paging start again; otherwise the report would
        // still be marked as having reached its last record.
        lastReached = false;
    }

    public List<ZCColumn> getColumns() {
        return columns;
    }

    public void addColumns(List<ZCColumn> newColumns) {
        // Appends without a duplicate check, so adding the same list twice doubles the columns; a
        // null argument throws NullPointerException from addAll.
        columns.addAll(newColumns);
    }

    /**
     * The column (or sub column) with the given field name, or null.
     */
    public ZCColumn getColumn(String fieldName) {
        // Search order is each top-level column, then its own sub columns, before the next
        // top-level one; the first match wins, and only one level of sub columns is searched.
        for (ZCColumn column : columns) {
            // equals is called on the column's name, so a null fieldName argument matches nothing
            // rather than throwing.
            if (column.getFieldName().equals(fieldName)) {
                return column;
            }
            for (ZCColumn subColumn : column.getSubColumns()) {
                if (subColumn.getFieldName().equals(fieldName)) {
                    return subColumn;
                }
            }
        }
        return null;
    }

    public List<ZCColumn> getCopiedColumnsList() {
        // A new list holding the same column objects: adding or removing entries here leaves the
        // report's list alone, but changes made to a column are shared.
        return new ArrayList<>(columns);
    }

    public List<ZCFilter> getFilters() {
        return filters;
    }

    public void setZcFiltersTemp(List<ZCFilter> zcFiltersTemp) {
        this.zcFiltersTemp = zcFiltersTemp;
    }

    /**
     * Copies of the filters, so choices can be made without touching the report's own.
     */
    public List<ZCFilter> getCopiedFiltersList() {
        List<ZCFilter> copies = new ArrayList<>();
        // Each filter and each of its values is rebuilt, so selecting or clearing a value on a
        // copy never changes the report's filter. Only the link name, name, value, display value
        // and selected state are carried over.
        for (ZCFilter filter : filters) {
            ZCFilter copy = new ZCFilter(filter.getFilterLinkName(), filter.getFilterName());
            for (ZCFilterValue value : filter.getValues()) {
                ZCFilterValue valueCopy = new ZCFilterValue(value.getValue(), value.getDisplayValue());
                valueCopy.setSelected(value.isSelected());
                copy.getValues().add(valueCopy);
            }
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Replaces the filters unless filters were added since setFiltersAddedBoolean(false).
     */
    public void addFilters(List<ZCFilter> newFilters) {
        // With the flag false the list is cleared first; after any call the flag is true, so later
        // calls append. Example: flag false, then add [A, B] and then [C]; the first call leaves
        // [A, B] and the second [A, B, C]. setFiltersAddedBoolean(false) starts over.
        if (!filtersAddedBoolean) {
            filters.clear();
        }
        // A null list throws NullPointerException from addAll, after the clear has already run.
        filters.addAll(newFilters);
        filtersAddedBoolean = true;
    }

    public boolean is24HourFormat() {
        return twentyFourHourFormat;
    }

    public void set24HourFormat(boolean twentyFourHourFormat) {
        this.twentyFourHourFormat = twentyFourHourFormat;
    }

    public boolean isPadding() {
        return padding;
    }

    public void setisPadding(boolean padding) {
        this.padding = padding;
    }

    public boolean isRecordMenuActionsForQuickViewAvailable() {
        return recordMenuActionsForQuickViewPresent;
    }

    public void setRecordMenuActionsForQuickViewPresent(boolean present) {
        this.recordMenuActionsForQuickViewPresent = present;
    }

    public boolean isGetRecInSpecificLocOFMap() {
        return recInSpecificLocOFMap;
    }

    public void setRecInSpecificLocOFMap(boolean recInSpecificLocOFMap) {
        this.recInSpecificLocOFMap = recInSpecificLocOFMap;
    }

    public boolean isBulkActionScreen() {
        return bulkActionScreen;
    }

    public void setBulkActionScreen(boolean bulkActionScreen, ZCAction bulkAction) {
        this.bulkActionScreen = bulkActionScreen;
        this.bulkAction = bulkAction;
    }

    public List<ZCAction> getActionsList() {
        // The entries of navigationMenuAction, so it follows whatever
        // addExtraRecordActionsForOffline or setNavigationMenuAction last put there.
        return navigationMenuAction.getActions();
    }

    /**
     * The listing's rows: one per record plus one header per group.
     */
    public int getRows() {
        // Example: 10 records in 3 groups with grouped true gives 13 rows; with grouped false the
        // groups are not counted and it gives 10, even when groups is filled.
        return records.size() + (grouped ? groups.size() : 0);
    }

    /**
     * Maps each record's place in the flat listing to "group##indexInGroup".
     */
    public void constructGroupPositionHashMap(ZCReport report, Object adapter) {
        // Cleared first so that positions from an earlier, larger grouping do not linger.
        groupPostionHashMap.clear();
        int index = 0;
        // Reads the groups of the report passed in, which need not be this one, while the map it
        // fills is this report's.
        for (int group = 0; group < report.getGroups().size(); group++) {
            int size = report.getGroups().get(group).getGroupRecords().size();
            for (int i = 0; i < size; i++) {
                // index counts records only, not group headers. Example: groups of 2 and 3 records
                // map 0 to 0##0, 1 to 0##1, 2 to 1##0, 3 to 1##1 and 4 to 1##2; empty groups add
                // nothing.
                groupPostionHashMap.put(index++, group + "##" + i);
            }
        }
    }

    public ZCKanbanColumn getKanbanColumnWithKey(String key) {
        // Linear search: the first column whose key equals the argument wins, and null is returned
        // when none does.
        for (ZCKanbanColumn column : kanbanColumns) {
            if (column.getKanbanColumnKey().equals(key)) {
                return column;
            }
        }
        return null;
    }

    /**
     * The next page of records, read into this report.
     */
    public List<ZCRecord> loadMore(boolean isNeedToBypassCache, boolean isFromCached, ZCComponent component) throws ZCException {
        // The cache is bypassed only when it is asked for and the call is not serving cached data:
        // true with false bypasses, while true with true, or false with anything, does not.
        // PAGE_SIZE records are requested per page.
        return ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNeedToBypassCache && !isFromCached, component, PAGE_SIZE);
    }

    /**
     * The first page again, replacing the loaded records.
     */
    public List<ZCRecord> reloadRecords(boolean isNeedToBypassCache, boolean isFromCached, ZCComponent component) throws ZCException {
        // Marked as refreshing for the length of the fetch; the finally block resets it even when
        // getRecords throws.
        refreshing = true;
        try {
            // Asks for at least as many records as are loaded now, so a reload does not shrink the
            // list: with 120 loaded it asks for 120, and with 20 loaded it asks for 50.
            return ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNeedToBypassCache && !isFromCached, component, Math.max(PAGE_SIZE, records.size()));
        } finally {
            refreshing = false;
        }
    }

    /**
     * Reloads at least as many records as reach the given position, so it stays in the list.
     */
    public List<ZCRecord> reloadRecords(boolean isNeedToBypassCache, boolean isFromCached, ZCComponent component, int position) throws ZCException {
        refreshing = true;
        try {
            // Example: 120 records loaded and position 149 give max(max(50, 120), 150) = 150, so
            // the record at that 0-based position falls inside the reloaded range.
            return ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNeedToBypassCache && !isFromCached, component, Math.max(Math.max(PAGE_SIZE, records.size()), position + 1));
        } finally {
            refreshing = false;
        }
    }

    public List<ZCRecord> getReloadRecords(boolean isNeedToBypassCache, boolean isFromCached, ZCComponent component) throws ZCException {
        // Same as reloadRecords without a position.
        return reloadRecords(isNeedToBypassCache, isFromCached, component);
    }

    public List<ZCRecord> loadMoreGlobalSearchResult() throws ZCException {
        // Always bypasses the cache, and passes this report as the component as well.
        return ZOHOCreatorReportUtil.INSTANCE.getRecords(this, true, this, PAGE_SIZE);
    }

    /**
     * The records of the given month (0-based, as Calendar.MONTH) and year, replacing those loaded.
     */
    public List<ZCRecord> loadCalendarRecords(int month, int year, boolean isFromCached, ZCComponent component) throws ZCException {
        // Always treats the network as available.
        return loadCalendarRecordsList(month, year, isFromCached, component, true);
    }

    public List<ZCRecord> loadCalendarRecordsList(int month, int year, boolean isFromCached, ZCComponent component, boolean isNetworkAvailable) throws ZCException {
        // Order matters: the month is stored, then records, groups and the day map are emptied,
        // and only then does the fetch run, so the previous month's records are gone before the
        // new ones are requested.
        recordsMonthYear = new MonthYear(month, year);
        clearRecords();
        // Without network the cache is always used; with network it is bypassed unless
        // isFromCached is true.
        return ZOHOCreatorReportUtil.INSTANCE.getRecords(this, isNetworkAvailable && !isFromCached, component, PAGE_SIZE);
    }

    public void loadMoreKanbanColumnRecords(ZCComponent component, ZCKanbanColumn column, boolean isNeedToBypassCache, boolean isFromCached) throws ZCException {
        // Uses the same cache rule as loadMore.
        ZOHOCreatorReportUtil.INSTANCE.loadMoreKanbanColumnRecords(component, this, column, isNeedToBypassCache && !isFromCached);
    }

    public void refreshKanbanColumnRecordsAfterDragAndDrop(ZCKanbanColumn fromColumn, ZCKanbanColumn toColumn, boolean isNeedToBypassCache, boolean isFromCached, ZCComponent component) throws ZCException {
        // Both the column a card left and the one it moved to are reloaded in one call, in that
        // order; if they are the same column, it appears in the list twice.
        List<ZCKanbanColumn> columnsToLoad = new ArrayList<>();
        columnsToLoad.add(fromColumn);
        columnsToLoad.add(toColumn);
        ZOHOCreatorReportUtil.INSTANCE.reloadKanbanColumns(component, this, columnsToLoad, isNeedToBypassCache && !isFromCached);
    }

    public ZCActionResult deleteRecords(List<Long> recordIds, boolean deleteOnServer) throws ZCException {
        return ZOHOCreatorReportUtil.INSTANCE.deleteRecords(this, recordIds, deleteOnServer);
    }

    public ZCActionResult duplicateRecords(List<Long> recordIds) throws ZCException {
        return ZOHOCreatorReportUtil.INSTANCE.duplicateRecords(this, recordIds);
    }

    public ZCActionResult customAction(long customActionId, List<Long> recordIds, String workflowLinkName) throws ZCException {
        // For the Bookings service API the workflow link name picks the action, and customActionId
        // is not passed on.
        if (ZOHOCreator.INSTANCE.isBookingsServiceApi()) {
            return ZOHOCreatorReportUtil.INSTANCE.executeCustomActionForBookings(this, workflowLinkName, recordIds);
        }
        return ZOHOCreatorReportUtil.INSTANCE.executeCustomAction(this, customActionId, workflowLinkName, recordIds);
    }

    /**
     * The XML body that deletes or duplicates the given records of this report.
     */
    public String getRecordIDXMLString(List<Long> recordIds, String action) {
        StringBuilder criteria = new StringBuilder();
        // Joins one ID test per record with ||. Example: ids 5 and 7 give (ID == 5 || ID == 7),
        // and an empty list gives ().
        for (int i = 0; i < recordIds.size(); i++) {
            if (i > 0) {
                criteria.append(" || ");
            }
            criteria.append("ID == ").append(recordIds.get(i));
        }
        // action becomes the element name wrapped around the criteria, and the app and report link
        // names fill the name attributes.
        return "<ZohoCreator><applicationlist><application name='" + getAppLinkName() + "'><viewlist><view name='"
                + getComponentLinkName() + "'><" + action + "><criteria><![CDATA[(" + criteria + ")]]></criteria></"
                + action + "></view></viewlist></application></applicationlist></ZohoCreator>";
    }

    /**
     * Offline a report whose form is kept offline can still add entries.
     */
    public void addExtraRecordActionsForOffline() {
        // allowToAdd is set even when an ADD entry already exists; only the menu change is skipped
        // in that case.
        allowToAdd = true;
        // An existing ADD entry ends the method, so repeated calls never add a second Add.
        for (ZCAction action : navigationMenuAction.getActions()) {
            if (action.getType() == ZCActionType.ADD) {
                return;
            }
        }
        // The entries are copied into a new list with Add first, then wrapped in a new
        // ZCRecordAction. Only the actions are carried over from the old navigationMenuAction,
        // which is replaced rather than changed.
        List<ZCAction> actions = new ArrayList<>(navigationMenuAction.getActions());
        actions.add(0, new ZCAction(ZCActionType.ADD, "Add", ADD_ACTION_ID));
        ZCRecordAction newAction = new ZCRecordAction(actions);
        // Shown as a popup list with the reveal-first setting on; the first entry is the Add just
        // put at index 0.
        newAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
        newAction.setRevealFirstAction(true);
        navigationMenuAction = newAction;
    }

    /**
     * Swaps an app specific menu entry for its counterpart (save / remove offline, go offline /
     * online, enable / disable push notification), keeping its place and id.
     */
    public void changeAppSpecificZCAction(ZCAction action) {
        // Only the six offline, view and push types have a counterpart; for any other type nothing
        // changes.
        ZCActionType counterpart = getCounterpart(action.getType());
        if (counterpart == null) {
            return;
        }
        List<ZCAction> actions = navigationMenuAction.getActions();
        // indexOf compares with equals, so an action not in the menu leaves it unchanged. The
        // replacement keeps the old id and position, takes the counterpart's fixed name, and is
        // written in place into the list returned by getActions.
        int index = actions.indexOf(action);
        if (index >= 0) {
            actions.set(index, new ZCAction(counterpart, getAppSpecificActionName(counterpart), action.getId()));
        }
    }

    private static ZCActionType getCounterpart(ZCActionType type) {
        // The pairs are symmetric, so applying this twice returns the original type.
        switch (type) {
            case SAVE_OFFLINE:
                return ZCActionType.REMOVE_OFFLINE;
            case REMOVE_OFFLINE:
                return ZCActionType.SAVE_OFFLINE;
            case GO_OFFLINE:
                return ZCActionType.GO_ONLINE;
            case GO_ONLINE:
                return ZCActionType.GO_OFFLINE;
            case ENABLE_PUSH_NOTIFICATION:
                return ZCActionType.DISABLE_PUSH_NOTIFICATION;
            case DISABLE_PUSH_NOTIFICATION:
                return ZCActionType.ENABLE_PUSH_NOTIFICATION;
            default:
                return null;
        }
    }

    private static String getAppSpecificActionName(ZCActionType type) {
        // Callers in this class pass only the six offline, view and push types, so the default
        // branch serves DISABLE_PUSH_NOTIFICATION.
        switch (type) {
            case SAVE_OFFLINE:
                return "Save Offline";
            case REMOVE_OFFLINE:
                return "Remove Offline";
            case GO_OFFLINE:
                return "Go Offline";
            case GO_ONLINE:
                return "Go Online";
            case ENABLE_PUSH_NOTIFICATION:
                return "Enable Push Notification";
            default:
                return "Disable Push Notification";
        }
    }

    /**
     * Whether a page's embed settings let the report offer the action. Print also needs
     * printing in the summary allowed when asked for.
     */
    public static boolean canAddZCAction(ZCHtmlTag htmlTag, ZCActionType type) {
        // Same as asking without the summary print check.
        return canAddZCAction(htmlTag, type, false);
    }

    public static boolean canAddZCAction(ZCHtmlTag htmlTag, ZCActionType type, boolean checkSummary) {
        // Without embed settings nothing is restricted, so every action is allowed.
        if (htmlTag == null) {
            return true;
        }
        switch (type) {
            case ADD:
                return htmlTag.isAddRecordAllowed();
            case EDIT:
                return htmlTag.isEditRecordAllowed();
            case DELETE:
                // Delete and duplicate need both the single and the bulk permission, while filter
                // needs either the auto or the custom filter permission.
                return htmlTag.isDeleteRecordAllowed() && htmlTag.isBulkDeleteAllowed();
            case DUPLICATE:
                return htmlTag.isDuplicateRecordAllowed() && htmlTag.isBulkDuplicateAllowed();
            case BULK_EDIT:
                return htmlTag.isBulkEditAllowed();
            case SEARCH:
                return htmlTag.isSearchAllowed();
            case FILTER:
                return htmlTag.isAutoFilterAllowed() || htmlTag.isCustomFilterAllowed();
            case GROUP_BY:
                return htmlTag.isGroupByAllowed();
            case SORT:
                return htmlTag.isSortAllowed();
            case PRINT:
                // With checkSummary false only isPrintAllowed counts; with true, printing in the
                // summary must also be allowed.
                return htmlTag.isPrintAllowed() && (!checkSummary || htmlTag.isPrintAllowedInSummary());
            case EXPORT:
                return htmlTag.isRecordExportAllowed();
            default:
                // Types not listed here are always allowed.
                return true;
        }
    }

    /**
     * Adds the app's own entries to a report menu: save / remove offline, go offline / online
     * for a report kept offline, and push notification on / off while online.
     */
    public static void addMobileSpecificActions(ZCReport report, ZCRecordAction recordAction, boolean isNetworkAvailable, boolean isFromMeta) {
        // When the build configuration restricts offline use, no offline entries are added at all.
        boolean offlineAllowed = !ZOHOCreator.INSTANCE.getBuildConfiguration().getRestrictOffline();
        if (offlineAllowed) {
            // The save entry offers the opposite of the current state: Remove Offline for a report
            // kept offline, Save Offline otherwise.
            ZCActionType saveType = report.isStoredInOffline() ? ZCActionType.REMOVE_OFFLINE : ZCActionType.SAVE_OFFLINE;
            recordAction.addAction(new ZCAction(saveType, getAppSpecificActionName(saveType), SAVE_OFFLINE_ACTION_ID));
            if (report.isStoredInOffline()) {
                // Only reports kept offline get a view switch. Go Online is offered only while the
                // offline view is shown and the menu is not built from meta; when built from meta
                // it is always Go Offline.
                ZCActionType viewType = (!isFromMeta && report.isShowingOfflineView()) ? ZCActionType.GO_ONLINE : ZCActionType.GO_OFFLINE;
                recordAction.addAction(new ZCAction(viewType, getAppSpecificActionName(viewType), OFFLINE_VIEW_ACTION_ID));
            }
        }
        // The push entry needs network and no build setting that removes it, and it also offers
        // the opposite of the current state. Entries are appended in the order save, view, push.
        // Example: online, kept offline, online view shown, notifications off gives Remove
        // Offline, Go Offline, Enable Push Notification.
        if (isNetworkAvailable && !ZOHOCreator.INSTANCE.getBuildConfiguration().getRemovePushNotificationOptionInReport()) {
            ZCActionType pushType = report.isNotificationEnabled() ? ZCActionType.DISABLE_PUSH_NOTIFICATION : ZCActionType.ENABLE_PUSH_NOTIFICATION;
            recordAction.addAction(new ZCAction(pushType, getAppSpecificActionName(pushType), PUSH_NOTIFICATION_ACTION_ID));
        }
    }

    /**
     * Records asked for per page by loadMore, the calendar loaders and the global search loader,
     * and the lower bound for reloads.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Fixed ids given to the entries built in this class; changeAppSpecificZCAction keeps an
     * entry's id when it swaps the entry, so each id stays with its slot.
     */
    private static final String ADD_ACTION_ID = "78900000000101";
    private static final String PUSH_NOTIFICATION_ACTION_ID = "78900000000105";
    private static final String SAVE_OFFLINE_ACTION_ID = "1234567890";
    private static final String OFFLINE_VIEW_ACTION_ID = "0987654321";

    /**
     * The month (0-based, as Calendar.MONTH) and year whose calendar records are loaded.
     */
    public static final class MonthYear {
        /**
         * one holds the month and two the year, as passed to the constructor; being Integer,
         * either may be null.
         */
        private final Integer one;
        private final Integer two;

        public MonthYear(Integer month, Integer year) {
            this.one = month;
            this.two = year;
        }

        public Integer getOne() {
            return one;
        }

        public Integer getTwo() {
            return two;
        }
    }

    /**
     * The private constructor makes the static Companion field the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Each method forwards its arguments unchanged to the static method of the same name.
         */
        public boolean canAddZCAction(ZCHtmlTag htmlTag, ZCActionType type) {
            return ZCReport.canAddZCAction(htmlTag, type);
        }

        public boolean canAddZCAction(ZCHtmlTag htmlTag, ZCActionType type, boolean checkSummary) {
            return ZCReport.canAddZCAction(htmlTag, type, checkSummary);
        }

        public void addMobileSpecificActions(ZCReport report, ZCRecordAction recordAction, boolean isNetworkAvailable, boolean isFromMeta) {
            ZCReport.addMobileSpecificActions(report, recordAction, isNetworkAvailable, isFromMeta);
        }
    }
}
