package com.zoho.creator.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZCViewUtil {

    /**
     * Selects how checkAndPromptUserActionsForDownloadedViews finds the dialog's button labels.
     */
    public static boolean isNativeAlertDialog;

    public static ProximaNovaTextView createNewProximaNovaTextView(ZCBaseActivity zCBaseActivity, int i, ProximaNovaTextStyle proximaNovaTextStyle, int i2, String str, int i3) {
        ProximaNovaTextView proximaNovaTextView = new ProximaNovaTextView(zCBaseActivity, null);
        proximaNovaTextView.setTextColor(i);
        proximaNovaTextView.setTextStyle(proximaNovaTextStyle);
        proximaNovaTextView.setGravity(i2);
        proximaNovaTextView.setText(str);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so i3 is a size in sp.
        proximaNovaTextView.setTextSize(2, (float) i3);
        return proximaNovaTextView;
    }

    /**
     * Counts records that overlap the closed range [date, date2]. A record counts if either of its
     * ends equals either bound, it starts inside, it ends inside, or it spans the whole range. For
     * example, with a 10:00-12:00 range, records 09:00-10:00, 11:00-13:00 and 08:00-14:00 all
     * count, but 08:00-09:00 does not.
     */
    public static int getTotalRecordsCount(Date date, Date date2, ZCReport zCReport) {
        int i = 0;
        for (ZCRecord zCRecord : zCReport.getRecords()) {
            if (zCRecord.getStartTime().compareTo(date) == 0 || zCRecord.getStartTime().compareTo(date2) == 0 || zCRecord.getEndTime().compareTo(date) == 0 || zCRecord.getEndTime().compareTo(date2) == 0 || (zCRecord.getStartTime().after(date) && zCRecord.getStartTime().before(date2))) {
                i++;
            } else if ((zCRecord.getEndTime().after(date) && zCRecord.getEndTime().before(date2)) || (zCRecord.getStartTime().before(date) && zCRecord.getEndTime().after(date2))) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns an empty string when there is no column or no condition. A true z lowercases the
     * operator label. Multi-value operators append their values joined by ", ". Single-value
     * operators append the one value. Any other operator returns the label alone.
     */
    public static String getSearchValueWithOperator(Context context, ZCColumn zCColumn, boolean z) {
        if (zCColumn == null || zCColumn.getCondition() == null) {
            return "";
        }
        String searchOperatorString = getSearchOperatorString(context, zCColumn.getCondition().getOperator(), zCColumn.getType());
        if (z) {
            searchOperatorString = searchOperatorString.toLowerCase();
        }
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(zCColumn.getCondition().getOperator())) {
            return searchOperatorString + " " + getListAsString(zCColumn.getCondition().getValues(), ", ", false);
        } else if (ZCCondition.Companion.isSearchValueBasedCondition(zCColumn.getCondition().getOperator())) {
            return searchOperatorString + " " + zCColumn.getCondition().getValue();
        } else {
            return searchOperatorString;
        }
    }

    public static PopupWindow constructPopupForExportOptions(View view, final Activity mActivity, ZCFragment zcFragment, final ZCReport zcReport, boolean z, final ZCViewInterface zcViewInterface) {
        // Returns null for loader type 1000, so callers must handle a missing popup.
        if (ZCBaseUtil.getLoaderType() == 1000) {
            return null;
        }
        final PopupWindow popupWindow = new PopupWindow(mActivity);
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
        ListView listView = (ListView) inflate.findViewById(R.id.action_more_popup_window);
        ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) inflate.findViewById(R.id.action_more_titleView);
        proximaNovaTextView.setIsFixedFontSize(true);
        proximaNovaTextView.setVisibility(View.GONE);
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        List arrayList3 = new ArrayList();
        arrayList3.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));//No i18n
        arrayList3.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));//No i18n
        final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(arrayList3);
        for (int i = 0; i < exportNavigationMenuAction.getActions().size(); i++) {
            arrayList.add(exportNavigationMenuAction.getActions().get(i).getActionDisplayName());
            arrayList2.add(exportNavigationMenuAction.getActions().get(i));
        }
        listView.setDivider(null);
        listView.setAdapter(new ActionsListViewAdapter(mActivity, arrayList, true, zcReport,  arrayList2));
        final ZCFragment zCFragment = zcFragment;
        final ZCReport zCReport2 = zcReport;
        final ZCViewInterface zCViewInterface = zcViewInterface;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                executeAction(mActivity, zCFragment, exportNavigationMenuAction.getActions().get(i), -1, -1, -1, null, zCReport2, true, zCViewInterface);
                popupWindow.dismiss();
            }
        });
        // A true z narrows the popup to 40% instead of 50% of the reference side.
        float f = 0.5f;
        if (z) {
            f = 0.4f;
        }
        // Orientation 2 is landscape, where the display height is the shorter side. Basing the
        // width on it keeps the popup the same size in both orientations. For example, a 1080x1920
        // screen with f=0.5 gives 540 px either way.
        if (mActivity.getResources().getConfiguration().orientation == 2) {
            popupWindow.setWidth((int) (((float) mActivity.getWindowManager().getDefaultDisplay().getHeight()) * f));
        } else {
            popupWindow.setWidth((int) (((float) mActivity.getWindowManager().getDefaultDisplay().getWidth()) * f));
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(inflate);
        popupWindow.setAnimationStyle(R.style.popup_overflow_animation);
        // View elevation exists only from API 21. Older devices fall back to a different
        // background with no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
            popupWindow.setElevation((float) ZCBaseUtil.dp2px(7, (Context) mActivity));
        } else {
            popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        int margin = ZCBaseUtil.dp2px(4, (Context) mActivity);
        int[] iArr = new int[2];
        // getLocationInWindow yields the anchor's top-left corner. Gravity 0 makes the x and y
        // below absolute window coordinates. The popup's right edge then sits margin pixels inside
        // the anchor's right edge. For example, an anchor at x=900 that is 100 wide, a 540-wide
        // popup and a 12 px margin give x = 900 - 540 + 100 - 12 = 448.
        view.getLocationInWindow(iArr);
        // Right-align the popup with the anchor view, offset by a small margin
        popupWindow.showAtLocation(view, 0, iArr[0] - popupWindow.getWidth() + view.getMeasuredWidth() - margin, iArr[1] + margin);
        return popupWindow;
    }

    /**
     * Does nothing for a null report. For 22 and 21 it sends the enable or disable request and
     * records the new state on the report. onPostExecuteActionsInReport later reads that state to
     * pick its message.
     */
    public static void doBackgroundActionsInReport(int actionId, ZCComponent zcComponent, ZCReport report, AppCompatActivity mActivity ) throws ZCException {

        if(report==null){
            return;
        }

        // 22: enable push notification, 21: disable push notification, 17: save offline
        if (actionId == 22) {

            List<ZCComponent> tempList = new ArrayList<>();
            tempList.add(zcComponent);

            ZOHOCreator.enablePushNotificationForReport(tempList, report.getAppLinkName(), report.getAppOwner(), "enable");//No I18N
            report.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                // The cached section-list meta file is deleted before the section list is fetched
                // again. The reload and the stored user object then reflect the changed
                // notification setting.
                File metaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile( appOwner, appLinkName);
                if (metaFile.exists()) {
                    metaFile.delete();
                }
                List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
                ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
                // Hidden sections and sections with no components are dropped before the list is
                // stored.
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));//No i18n
            }

            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);

        } else if (actionId == 21) {

            List<ZCComponent> tempList = new ArrayList<>();
            tempList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(tempList, report.getAppLinkName(), report.getAppOwner(), "disable");//No I18N
            report.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File metaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile( appOwner, appLinkName);
                if (metaFile.exists()) {
                    metaFile.delete();
                }
                List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
                ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));//No i18n
            }

        } else if (actionId == 17) {

            // Only the 17 branch makes this call. Its return value is not used here.
            ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport( report, false);

        }
    }

    /**
     * Uses the same action ids as doBackgroundActionsInReport. zcReport is used without a null
     * check, so it must be non-null here. Every dialog is non-cancelable, so only its buttons
     * close it.
     */
    public static void onPostExecuteActionsInReport(final AppCompatActivity mActivity, int actionId, final ZCReport zcReport, final ZCViewInterface zcViewInterface) {

        // 22: enable push notification, 21: disable push notification, 17: save offline
        if (actionId == 22) {

            String alreadyEnabledAlertMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);

            // isNotificationEnabled was set by doBackgroundActionsInReport. Only the success
            // dialog swaps the menu action when it is closed.
            if (zcReport.isNotificationEnabled()) {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled), "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewNotifyActions(zcReport, mActivity);
                        alertDialog.dismiss();
                    }
                });
            } else {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, alreadyEnabledAlertMessage, "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (actionId == 21) {

            String alreadyDisabledAlertMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
            if (!zcReport.isNotificationEnabled()) {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled), "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewNotifyActions(zcReport, mActivity);
                        alertDialog.dismiss();
                    }
                });
            } else {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, alreadyDisabledAlertMessage, "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (actionId == 17) {

            int warningMessageResId = R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog;
            // Exactly one record selects the singular message. Any other count, including zero,
            // uses the plural one.
            if (zcReport.getTotalRecordToDownload() == 1) {
                warningMessageResId = R.string.downloadsoffline_message_saveofflineactiondialog;
            }
            // The record count fills the message's format argument.
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getMessage(mActivity, zcReport, warningMessageResId, Integer.valueOf(zcReport.getTotalRecordToDownload())), mActivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));//No I18N

            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
                    // The report and the interface reach StoreRecordsInDBService through these
                    // user-object slots. Only the link names and the count, sent as a String,
                    // travel in the intent.
                    ZCBaseUtil.setUserObject("ZCVIEW_INTERFACE", zcViewInterface);//No I18N
                    ZCBaseUtil.setUserObject("ZCVIEW", zcReport);//No I18N
                    Intent mIntent = new Intent(mActivity, StoreRecordsInDBService.class);
                    mIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());//No I18N
                    mIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());//No I18N
                    mIntent.putExtra("APP_OWNER", zcReport.getAppOwner());//No I18N
                    mIntent.putExtra("TOTAL_RECORDS_COUNT", zcReport.getTotalRecordToDownload()+"");//No I18N
                    mActivity.startService(mIntent);
                    alertDialog.dismiss();
                }
            });

            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * Looks up the push-notification menu action by its fixed id. Nothing happens when the report
     * is null or the action is missing. Invalidating the options menu makes it rebuild with the
     * swapped action.
     */
    public static void changeZCViewNotifyActions(ZCReport report, AppCompatActivity mActivity) {

        if (report == null) {
            return;
        }
        ZCAction selectedZCAction = null;

        // Each export row's position matches its index in getActions(), because the adapter lists
        // are filled in that same order. The click handler relies on this.
        List<ZCAction> actions = report.getNavigationMenuAction().getActions();

        for (int i = 0; i < actions.size(); i++) {
            ZCAction action = actions.get(i);
            if (action.getId().equals("78900000000105")) {//No I18N
                selectedZCAction = action;
                break;
            }
        }
        if (selectedZCAction == null) {
            return;
        }

        if (selectedZCAction.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        } else if (selectedZCAction.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    public static void changeZCViewDownloadDetails(ZCReport report, AppCompatActivity mActivity) {

        if (report == null) {
            return;
        }

        boolean isSavedOffline = ZCOfflineUtil.INSTANCE.isZCViewSavedOffline( report);
        ZCAction selectedZCAction = null;

        List<ZCAction> actions = report.getNavigationMenuAction().getActions();
        for (int i = 0; i < actions.size(); i++) {
            ZCAction action = actions.get(i);
            if (action.getId().equals("1234567890")) {//No I18N
                selectedZCAction = action;
                break;
            }
        }
        if (selectedZCAction == null) {
            return;
        }

        // Swaps the menu entry only when it disagrees with the stored offline state. A report that
        // is saved offline should not still offer SAVE_OFFLINE, and one that is not saved should
        // not offer REMOVE_OFFLINE. Repeated calls are therefore harmless.
        if (isSavedOffline && selectedZCAction.getType() == ZCActionType.SAVE_OFFLINE) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();

        } else if (!isSavedOffline && selectedZCAction.getType() == ZCActionType.REMOVE_OFFLINE) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    public static List<ZCSection> removehiddenSections(List<ZCSection> zcSections) {
        List<ZCSection> finalMatchingSections = new ArrayList<>(zcSections);
        // The copy leaves the caller's list untouched. Stepping i back after a removal re-checks
        // the element that shifted into slot i. For example, with [hidden A, hidden B, C],
        // removing A moves B to index 0, and without i-- B would be skipped.
        for (int i = 0; i < finalMatchingSections.size(); i++) {
            ZCSection zcSection = finalMatchingSections.get(i);
            if (zcSection.isHidden() || zcSection.getComponents().size() == 0) {
                finalMatchingSections.remove(i);
                i--;
            }
        }
        return finalMatchingSections;
    }

    public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport report) {

        if (getRecords(report).size() > 0 || getSearchCount(report) != 0 || getFilteredCount(report) != 0 || getGroupedColumnsCount(report) != 0 || getSortedColumnsCount(report) != 0) {
            return false;
        }
        return true;
    }

    public static void checkAndPromptUserActionsForDownloadedViews(final List<String> oldTableNamesList, final Activity mActivity, final ZCViewInterface zcViewInterface) {

        // A null or empty list shows no dialog at all.
        if(oldTableNamesList == null || oldTableNamesList.size() <=0){
            return;
        }

        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction), mActivity.getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));//No I18N
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick one
        // of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Custom-layout dialogs expose their button labels by view id. Native dialogs return
        // either a Button or a ViewGroup holding the label.
        if (!isNativeAlertDialog) {
            TextView negativeTextView = alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
            negativeTextView.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
            negativeTextView.setTextSize(16f);
            TextView positiveTextView = alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
            positiveTextView.setTextSize(16f);
        } else {
            View negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton instanceof Button) {
                ((Button) negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
            } else if (negativeButton instanceof ViewGroup) {
                TextView negativeTextView = ((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt);
                negativeTextView.setText(mActivity.getResources().getString(R.string.ui_label_close));
            }
        }
        // Deletes every old download and then empties the caller's list in place. A later click,
        // or any caller holding the list, then sees no entries.
        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listSize = oldTableNamesList.size();
                for (int i = 0; i < listSize; i++) {
                    ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
                }
                oldTableNamesList.clear();
                alertDialog.dismiss();
            }
        });
        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is null when the interface is not a ZCFragment.
                ZCFragment fragment = zcViewInterface instanceof ZCFragment ? (ZCFragment)zcViewInterface: null;
                // If the draw-over-other-apps check returns false, nothing is removed and the
                // dialog stays open. This lets the user retry once permission is granted.
                if (AppPermissionsUtil.checkDrawOverOtherAppsPermission(mActivity, fragment, 1, 104, true)) {
                    int listSize = oldTableNamesList.size();
                    for (int i = 0; i < listSize; i++) {
                        ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
                    }
                    oldTableNamesList.clear();
                    if (zcViewInterface != null) {
                        // 17: save offline action
                        zcViewInterface.setStateAndStartAsyncTask(17, null);
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }
}
