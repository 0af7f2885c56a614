package com.zoho.creator.report.listreport;

import android.annotation.SuppressLint;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,
		TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface {

	private ZCAction action;
	private Display display;
	private LinearLayout footerMenuLayout;
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	private ZCBaseActivity mactivity;
	private OpenUrlValueHolder openUrlValueHolder;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	private ZCActionResult response = null;
	private long customActionId = -1L;
	private String customActionLinkName = "";
	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private ProgressBar footerProgressBar = null;
	private boolean menuVisibility = false;
	private BaseAdapter viewAdap = null;
	private View fragmentView = null;
	private boolean isZCComponentObtained = false;
	private List<ZCRecord> resultRecords = new ArrayList<>();
	private boolean isStoredView = false;
	private SwipeRefreshLayout swiperefreshview = null;
	private int state = 1;
	private List<ZCSection> zcSections = null;
	private List<ZCRecord> selectedRecords = null;
	View dummyHeaderView = null;
	private String offlineSavedViewTableName;
	private int totalRecordsCountForDownload;
	private boolean isViewAlreadyFetched;
	private List<String> oldTableNamesList;
	AbsListView.LayoutParams loadMoreFooterparams;
	private RecordItemLayoutBuilder recordItemLayoutBuilder;

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// criteria params for the records fetch.
		ArrayList<BasicNameValuePair> filterParams = null;
		// To check whether view is fetched already or not.
		boolean viewAlreadyFetched = isViewAlreadyFetched;
		// reset the viewAlreadyFetched flag to false.
		isViewAlreadyFetched = false;
		// State 24 is rewritten to 1 here, so the separate "if (state == 1)" below runs in the
		// same call using the criteria params built in this block. Turning that check into an
		// else-if would drop the load.
		if (state == 24) {
			// continue as a normal report load with the current criteria.
			state = 1;
			// if zcreport is not null.
			if (zcReport != null) {
				// create new array list for storing filter params.
				filterParams = new ArrayList<BasicNameValuePair>();
				// add the params to the array list.
				ZOHOCreatorReportUtil util = ZOHOCreatorReportUtil.INSTANCE;
				util.addCriteriaParamsForRecordsFetch(zcReport, true, filterParams);
			}
		}
		// filterParams is still null here unless the call came through state 24.
		if (state == 1) {
			System.currentTimeMillis();

			if(zcComponent.getOfflineFormLinkName()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}

			if (!viewAlreadyFetched) {
				ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, filterParams);
			}
			// Inline views keep the report they already hold. Only a full-screen view adopts the
			// globally current view after the fetch.
			if(!isInlineView){
				if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
					zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				}
			}

			// The offline form names and extra record actions are applied only when there is no
			// network and a report exists.
			if(zcComponent.getOfflineFormLinkName()!=null&&!ZCBaseUtil.isNetworkAvailable(mactivity)&&zcReport!=null){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}

			if (offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0){
				if (zcReport != null){
				zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

				// For inline views the offline-view flags are left untouched, even when a stored
				// table name is set.
				if (!isInlineView) {
					if (ZCBaseUtil.isNetworkAvailable(mactivity)) {
						zcReport.setUserViewingOfflineView(false);
						zcReport.setShowingOfflineView(false);
					} else {
						zcReport.setShowingOfflineView(true);
					}

				}
				}
			}

			// Built after all the offline adjustments above so the layout model sees the final
			// report settings. zcReport may still be null at this point.
			recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity,zcReport, 1);
			recordItemLayoutBuilder.buildLayoutModel();

			// Read only once per fragment, because the list is fetched only while it is still
			// null.
			if (oldTableNamesList ==null&&zcReport!=null&&ZOHOCreator.INSTANCE.getRecordDBHelper()!=null){
				oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper()
		                .getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());

			}
			resetIndividualFlowRecordsCount();
		} else if (state == 6) {
			// An inline view with paging scroll and no pending API fetch skips this block and
			// reaches the common tail below. Every path inside returns early, so the tail's store
			// call runs only through the explicit calls here.
			if((!isInlineView)||(isInlineView && (!isPagingScrollEnabled ||isindividualFlowLoadMoreNeedApiFetch))){
				// Cleared first, so when there is no stored view and no network the result is an
				// empty list.
				resultRecords.clear();
				if(zcReport!=null && zcReport.isStoredInOffline()){
					// A view stored offline is always paged from local storage, even when the
					// network is up.
					resultRecords = zcReport.loadMore(false,false, zcComponent);
					ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
					return;
				}

				if(zcReport!=null && isNetworkAvailable() && !zcReport.isStoredInOffline()){
					resultRecords = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
					ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
					return;
				}
				return;
			}

		} else if (state == 3) {
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(mactivity));

			if (!response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 1007) {
			// switch to the offline stored view
			zcComponent.setStoredInOffline(true);
			zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
			if (!viewAlreadyFetched) {
				ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
			}

			if(ZOHOCreator.INSTANCE.getCurrentView()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}

			if(zcComponent.getOfflineFormLinkName()!=null&&!ZCBaseUtil.isNetworkAvailable(mactivity)){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}

			recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity,zcReport, 1);
			recordItemLayoutBuilder.buildLayoutModel();

			zcReport.setStoredInOffline(true);
			zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

			zcReport.setUserViewingOfflineView(true);
			zcReport.setShowingOfflineView(true);
			// The next run starts from state 1, as a normal load.
			state = 1;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
			}
		} else if (state == 13) {
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.customAction(customActionId, recordIds, customActionLinkName);
			// Unlike delete and duplicate, a null response is tolerated here and simply skips the
			// reload.
			if (response != null && !response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 4) {
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.duplicateRecords(recordIds);
			if (!response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 5) {
			if(zcReport!=null){
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();

			}
		} else if (state == 9 || state == 7 || state == 10 || state == 23){
			// reload the records, from the offline store when the view is stored or shown offline
			if (!isStoredView) {
				if (zcReport == null || !zcReport.isShowingOfflineView()) {
					if (zcReport != null) {
						resultRecords = zcReport.getReloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
					}
				} else {
					zcReport.setStoredInOffline(true);
					resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
				}
			} else {
				zcReport.setStoredInOffline(true);
				resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
			}
			resetIndividualFlowRecordsCount();
			// A null from the reload is turned into a ZCException with code 2 rather than being
			// passed on as an empty list.
			if (resultRecords == null) {
				throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
			}
        } else if (state == 12) {
            // toggle the push notification of the report
            List<ZCComponent> reportList = new ArrayList<ZCComponent>();
            reportList.add(zcComponent);
            String isValueChangeOf = "enable";
            // This toggles against the current flag: a disabled report sends "enable", and an
            // enabled one sends "disable".
            if (!zcReport.isNotificationEnabled()) {
                ZOHOCreator.enablePushNotificationForReport(reportList, zcReport.getAppLinkName(), zcReport.getAppOwner(), isValueChangeOf);
                zcReport.setNotificationEnabled(true);
            } else {
                isValueChangeOf = "disable";
                ZOHOCreator.enablePushNotificationForReport(reportList, zcReport.getAppLinkName(), zcReport.getAppOwner(), isValueChangeOf);
                zcReport.setNotificationEnabled(false);
            }
        } else if (state == 22) {
            List<ZCComponent> componentList = new ArrayList<ZCComponent>();
            componentList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
            zcReport.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(appOwner, appLinkName);
                // The section list meta file is removed before the section list is read again
                // below.
                if (sectionListMetaFile.exists()) {
                    sectionListMetaFile.delete();
                }
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                // Hidden sections are removed before the list is stored under this key.
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
            }
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);
        } else if (state == 21) {
            List<ZCComponent> componentList = new ArrayList<ZCComponent>();
            componentList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
            zcReport.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(appOwner, appLinkName);
                if (sectionListMetaFile.exists()) {
                    sectionListMetaFile.delete();
                }
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
            }
        } else if (state == 8) {
            // refresh the section list and find the report component with the same name
            File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(),
                    ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
            if (sectionListMetaFile.exists()) {
                sectionListMetaFile.delete();
            }
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            // The labeled break stops both loops at the first REPORT component with a matching
            // name. If nothing matches, isZCComponentObtained keeps its previous value.
            sectionLoop:
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getType().equals(ZCComponentType.REPORT) && component.getComponentName().equals(componentName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        break sectionLoop;
                    }
                }
            }
        } else if (state == 17) {
			if(zcReport!=null){
				totalRecordsCountForDownload=ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcReport, false);
			}
        } else if (state == 4003) {
        	// The app link name and owner must both be non-empty. Otherwise zcSections keeps its
        	// previous value.
        	if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null
        			&& openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
        		zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
        				openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mactivity));
        		ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
        				zcSections, openUrlValueHolder.getCompLinkName());
        	}
        } else if (state == 1002) {
			// Reset so that a null action or an unmatched action type leaves no result from an
			// earlier run.
			response = null;
			List<Long> recordsToBeDeleted = new ArrayList<>();
			// This collects the ids of every selected record, whichever action follows, so
			// selectedRecords must be non-null.
			for (int i = 0; i < selectedRecords.size(); i++) {
				recordsToBeDeleted.add(selectedRecords.get(i).getRecordId());
			}
			if (action != null && action.getType() == ZCActionType.DELETE && zcReport != null) {
				response = zcReport.deleteRecords(recordsToBeDeleted, ZCBaseUtil.isNetworkAvailable(getContext()));
			} else if (action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null) {
				response = zcReport.duplicateRecords(recordsToBeDeleted);
			} else if (action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null) {
				response = zcReport.customAction(customActionId, recordsToBeDeleted, customActionLinkName);
				// The section list is loaded after a custom action only when none is held yet.
				if (ZOHOCreator.INSTANCE.getCurrentSectionList() == null) {
					ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
				}
			}
		} else if (state == 1003) {
			// The bulk-edit records are registered before the form for them is fetched.
			ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
			ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
		} else if (state == 19) {
			// Without network this returns before the common tail, and resultRecords keeps its
			// current contents.
			if (!isNetworkAvailable()) {
				return;
			}
			resultRecords.clear();

			resultRecords = zcReport.loadMoreGlobalSearchResult();
		}
		// This common tail is skipped by the early returns in states 6 and 19.
		ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
	}

	/**
	 * Attaches the footer, the header and the adapter for the current records or groups, and shows
	 * the no-records message when both are empty.
	 */
	@SuppressLint("NewApi")
	private void buildListView() {
		if (isInlineView) {
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);
		if (zcReport != null && zcReport.isGrouped()) {
			if (zcGroups !=null && !zcGroups.isEmpty()) {
				updateNoRecordsMsgVisibility(View.GONE);
				// The footer is removed before it may be re-added, so it never appears twice
				// across rebuilds.
				if (lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
				// The load-more footer with its spinner is shown only while more pages remain.
				if (!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				lstView.setAdapter(null);
				updateNoRecordsMsgVisibility(View.VISIBLE);
				// Non-inline views keep their footer even when there are no groups.
				if (isInlineView && lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
		} else if (zcRecords != null && !zcRecords.isEmpty()) {
			updateNoRecordsMsgVisibility(View.GONE);
			if (lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
			if (!isLastReached()) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);
			}
		} else {
			menuVisibility = false;
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			// States 9 and 7 keep the current adapter and the button layout, and only reveal the
			// no-records text.
			if (state != 9 && state != 7) {
				lstView.setAdapter(null);
				updateNoRecordsMsgVisibility(View.VISIBLE);
				LinearLayout layoutButton =this.layoutButton;
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);
				}
			} else {
				fragmentView.findViewById(R.id.textview_to_display_no_records_available).setVisibility(View.VISIBLE);
			}
			if (isInlineView && lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
		}
		// Removing and then adding the dummy header keeps exactly one copy after repeated
		// rebuilds.
		if (lstView.getHeaderViewsCount() > 0) {
			lstView.removeHeaderView(dummyHeaderView);
		}
		lstView.addHeaderView(dummyHeaderView);
		lstView.setZCView(zcReport);
		// The header and footer are added before the adapter is set. The adapter cleared above is
		// always set back to viewAdap here.
		lstView.setAdapter(viewAdap);
		ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
		// With an empty adapter no scroll listener is installed here, so any listener set by an
		// earlier build stays in place.
		if (viewAdap != null && viewAdap.getCount() > 0) {
			lstView.setOnScrollListener(this);
		}
	}

}
