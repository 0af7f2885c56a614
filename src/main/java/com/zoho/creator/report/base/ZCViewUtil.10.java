package com.zoho.creator.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for report screens. The public static fields are shared process-wide: each
 * executeAction call overwrites the two flags, and the share action clears and refills the file
 * list.
 */
public class ZCViewUtil {

    public static boolean isBulkActionToRecordListing;
    public static boolean doCloseMenu;
    /**
     * Files to prepare before a native share. The list is cleared at the start of every share
     * action and handed whole to the download task.
     */
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt;

    /**
     * Lets a PDF fetch show or hide a progress loader: true shows it, false hides it.
     */
    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean showOrHide);
    }

    /**
     * Runs one report action for the record at a list position. groupPosition and childPosition
     * locate a record inside a grouped report, and -1 means not grouped. Results of started
     * activities go to the fragment when one is given, otherwise to the activity, under the
     * request code chosen in each case. Several cases call methods on the resolved view interface,
     * so callers reaching them must pass one, or a fragment or activity that implements it.
     */
    @SuppressLint({"NewApi"})
    public static void executeAction(Activity activity, ZCFragment fragment, ZCAction action, int position, int groupPosition, int childPosition, SwipeMenuListView mSwipeMenuListView, ZCReport zcReport, boolean isLongClick, ZCViewInterface zcViewInterface, boolean isListRefresh) {
        // In the inline flow the global current component and view switch to this report first.
        // Code reached from the cases below then reads this report through ZOHOCreator.INSTANCE.
        if (zcViewInterface != null && zcViewInterface.isInlineViewFlow()) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcViewInterface.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcViewInterface.getZCView());
            zcViewInterface.onExecuteReportAction();
        }
        // Fall back to the fragment or the activity when no view interface is passed
        ZCViewInterface zcvi;
        if (zcViewInterface == null) {
            if (fragment instanceof ZCViewInterface) {
                zcvi = (ZCViewInterface) fragment;
            } else if (activity instanceof ZCViewInterface) {
                zcvi = (ZCViewInterface) activity;
            } else {
                zcvi = null;
            }
        } else {
            zcvi = zcViewInterface;
        }
        // Both static flags are reset on every call. The bulk-listing flag goes back to false
        // here, and doCloseMenu is set to true just before the switch. EDIT sets doCloseMenu again
        // inside its permission callback.
        isBulkActionToRecordListing = false;
        ZCActionType actionType = action.getType();
        action.getContentString();
        List<String> actionFieldLinkList = action.getActionFieldLinkNames();
        HashMap<String, String> fieldNameFromMetaInfoMap = action.getFieldHashMap();
        long customActionId = action.getCustomActionId();
        ZCRecord cRecord;
        // Picks the record the action works on. A calendar report (type 2) indexes its record list
        // by position unless the call is a long click. A grouped report needs both groupPosition
        // and childPosition in range. A flat list needs both of them to be -1. Any other
        // combination leaves cRecord null, and only ADD_TO_CONTACT and CREATE_EVENT check for
        // that.
        if (zcReport != null && zcReport.getReportType() == 2 && !isLongClick) {
            List<ZCRecord> summaryFrmList = getRecords(zcReport);
            cRecord = summaryFrmList != null && summaryFrmList.size() > position ? summaryFrmList.get(position) : null;
        } else if (zcReport != null && zcReport.isGrouped() && groupPosition != -1
                && groupPosition < zcReport.getGroups().size() && childPosition != -1
                && childPosition < ((ZCGroup) zcReport.getGroups().get(groupPosition)).getGroupRecords().size()) {
            cRecord = (ZCRecord) ((ZCGroup) zcReport.getGroups().get(groupPosition)).getGroupRecords().get(childPosition);
        } else if (position >= 0 && position < getRecords(zcReport).size() && groupPosition == -1 && childPosition == -1) {
            cRecord = (ZCRecord) getRecords(zcReport).get(position);
        } else {
            cRecord = null;
        }
        doCloseMenu = true;
        switch (actionType) {
            case ADD:
                Intent addIntent = new Intent(
                        activity,
                        ((FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class))
                                .getIntentClass(ZCComponentType.FORM)
                );

                // Form entry types used in this method: 2 for add, 3 for edit, 6 for photo and
                // signature fields.
                addIntent.putExtra("FORM_ENTRY_TYPE", 2);

                boolean isFromHtmlView;

                // The form is marked as opened from an HTML view when this is an inline flow or
                // when the launching intent already carried the flag. This carries the flag on
                // through nested screens.
                if (zcvi != null && zcvi.isInlineViewFlow()) {
                    isFromHtmlView = true;
                } else {
                    if (activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) {
                        isFromHtmlView = true;
                    } else {
                        isFromHtmlView = false;
                    }
                }

                addIntent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                if (zcReport.getReportType() == 2) {
                    // Calendar reports pass the selected day as text in the report's own date
                    // pattern. Date-time fields use the same pattern with " HH:mm:ss" appended, so
                    // "dd-MMM-yyyy" becomes "dd-MMM-yyyy HH:mm:ss". Start and end extras are both
                    // formatted from the same calendar instant. A field of any other type gets no
                    // date extra.
                    DateFormat dateformatForCreation = new SimpleDateFormat(zcReport.getDateFormat());
                    DateFormat dateTimeFormatForCreation = new SimpleDateFormat(zcReport.getDateFormat() + " HH:mm:ss");
                    addIntent.putExtra("START_DATE_FIELD", zcReport.getStartDateField().getFieldName());
                    addIntent.putExtra("END_DATE_FIELD", zcReport.getEndDateField().getFieldName());
                    if (zcReport.getStartDateField().getType() == ZCFieldType.DATE) {
                        addIntent.putExtra("CAL_SELECTED_STARTDATE", dateformatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getStartDateField().getType() == ZCFieldType.DATE_TIME) {
                        addIntent.putExtra("CAL_SELECTED_STARTDATE", dateTimeFormatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    }

                    if (zcReport.getEndDateField().getType() == ZCFieldType.DATE) {
                        addIntent.putExtra("CAL_SELECTED_ENDDATE", dateformatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getEndDateField().getType() == ZCFieldType.DATE_TIME) {
                        addIntent.putExtra("CAL_SELECTED_ENDDATE", dateTimeFormatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    }
                    if (!ZOHOCreator.INSTANCE.isBookingsService()) {
                        addIntent.setFlags(65536);
                    }

                }
                // Starting from the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's. Request code 15 is shared with
                // EDIT.
                if (fragment != null) {
                    fragment.startActivityForResult(addIntent, 15);
                    break;
                } else {
                    activity.startActivityForResult(addIntent, 15);
                    break;
                }
            case EDIT:
                final ZCRecord finalZcRecord = cRecord;

                AppPermissionRequestCallback permissionCallback = new AppPermissionRequestCallback() {
                    public void onPermissionGranted() {
                        // Edit opens only when the adjusted record index is not negative. The
                        // index subtracts groupPosition + 1. An ungrouped list (groupPosition -1)
                        // keeps position as it is, while position 5 under groupPosition 1 gives
                        // index 3.
                        if (position - (groupPosition + 1) >= 0) {
                            Class intentClass = ((FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class)).getIntentClass(ZCComponentType.FORM);
                            Intent in = new Intent(activity, intentClass);
                            in.putExtra("recordposition", position - (groupPosition + 1));
                            List<Long> recordLinkId = new ArrayList<>();
                            recordLinkId.add(finalZcRecord.getRecordId());
                            // The record ID goes through a one-element list and is read straight
                            // back, so RECORDLINKID is just finalZcRecord's ID. finalZcRecord must
                            // be non-null here.
                            in.putExtra("RECORDLINKID", ((Long) recordLinkId.get(0)).longValue());
                            in.putExtra("FORM_ENTRY_TYPE", 3);
                            in.putExtra("ISFORMSUBFORM", false);
                            // The displayed record count from the launching screen is passed on
                            // only when it was set.
                            if (activity != null && activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                                in.putExtra("DISPLAY_RECORDS_COUNT", activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                            }
                            ZCViewUtil.doCloseMenu = true;
                            if (fragment != null) {
                                fragment.startActivityForResult(in, 15);
                            } else {
                                activity.startActivityForResult(in, 15);
                            }
                        }
                    }

                    public void onPermissionRequestDenied() {
                    }
                };
                // When checkAppPermission returns true, the callback runs here directly. The same
                // callback is also passed into the check. A denied request does nothing.
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, permissionCallback)) {
                    permissionCallback.onPermissionGranted();
                }
                break;
            case BULK_EDIT:
                // Bulk edit always opens the record-selection flow, using the same code 12 as the
                // long-click paths below.
                callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                break;
            case SEARCH:
                // Search, filter, group-by and sort open the same criteria screen. They are told
                // apart by the actionType extra, and each uses its own request code.
                Intent searchIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                searchIntent.putExtra("actionType", ZCActionType.SEARCH);
                if (fragment != null) {
                    fragment.startActivityForResult(searchIntent, 11);
                    break;
                } else {
                    activity.startActivityForResult(searchIntent, 11);
                    break;
                }
            case CUSTOM_ACTION:
                // Only the first custom action with a matching ID runs. The inner break leaves the
                // loop, not the switch. If nothing matches, nothing happens.
                for (ZCAction customAction : zcReport.getCustomActions()) {
                    if (customActionId == customAction.getCustomActionId()) {
                        executeCustomAction(activity, fragment, customAction, action, cRecord, position, groupPosition, mSwipeMenuListView, zcReport, isLongClick, zcvi, isListRefresh);
                        break;
                    }
                }
                break;
            case DELETE:
                if (!isLongClick) {
                    // Delete asks for confirmation first. A long click goes to the multi-record
                    // flow instead.
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_deleteconfirmation), activity.getResources().getString(R.string.ui_label_ok));

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog closes the swipe menu only inside the offline
                            // form screen, and without the header offset the buttons below add.
                            if (mSwipeMenuListView != null && ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                mSwipeMenuListView.smoothCloseMenu(position);
                            }
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -1).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Offline form screens delete by raw list position through the helper.
                            // Otherwise the async task gets the group-adjusted index under state
                            // 3; duplicate uses state 4.
                            if (ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                ((ApplicationUIHelper) ZCBaseDelegate.getHelper(ApplicationUIHelper.class)).deleteRecordEntryOnSwipeForOffline(activity, position);
                            } else {
                                ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                                param.recordPosition = position - (groupPosition + 1);
                                ZCBaseUtil.setLoaderType(999);
                                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_label_deleting));
                                zcvi.setStateAndStartAsyncTask(3, param);
                            }
                            if (mSwipeMenuListView != null) {
                                // The swipe list counts header rows, so its row index is position
                                // plus the header count. For example, position 2 with one header
                                // is row 3.
                                mSwipeMenuListView.vanishMenu(position + mSwipeMenuListView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, -2).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.smoothCloseMenu(position + mSwipeMenuListView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case DUPLICATE:
                if (!isLongClick) {
                    final AlertDialog alert2 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_duplicate_confirmation), activity.getResources().getString(R.string.ui_label_ok));
                    ZCBaseUtil.getAlertDialogButton(alert2, -1).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                // Duplicate and copy remove the menu at position + 1 instead of
                                // adding the header count.
                                mSwipeMenuListView.vanishMenu(position + 1);
                            }
                            ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                            param.recordPosition = position - (groupPosition + 1);
                            ZCBaseUtil.setLoaderType(999);
                            ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_label_duplicating));
                            zcvi.setStateAndStartAsyncTask(4, param);
                            alert2.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alert2, -2).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.smoothCloseMenu(position + 1);
                            }
                            alert2.dismiss();
                        }
                    });
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case FILTER:
                Intent filterIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                filterIntent.putExtra("actionType", ZCActionType.FILTER);
                if (fragment != null) {
                    fragment.startActivityForResult(filterIntent, 13);
                    break;
                } else {
                    activity.startActivityForResult(filterIntent, 13);
                    break;
                }
            case GROUP_BY:
                Intent groupbyIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                groupbyIntent.putExtra("actionType", ZCActionType.GROUP_BY);
                if (fragment != null) {
                    fragment.startActivityForResult(groupbyIntent, 14);
                    break;
                } else {
                    activity.startActivityForResult(groupbyIntent, 14);
                    break;
                }
            case LOCATED_ON_A_MAP:
                // The record's linked field values become the map search text. geo:0,0 with q=
                // asks the map app to search for that text rather than show a fixed point.
                Intent showLocInmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + getActionString(actionFieldLinkList, cRecord)));
                if (fragment != null) {
                    fragment.startActivityForResult(showLocInmapIntent, 18);
                    break;
                } else {
                    activity.startActivityForResult(showLocInmapIntent, 18);
                    break;
                }
            case COPY:
                if (!isLongClick) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard text is the action's template with record values filled in by
                    // changeContentString.
                    ClipData clip = ClipData.newPlainText("label", changeContentString(zcReport, cRecord, action.getContentString(), fragment));
                    clipboard.setPrimaryClip(clip);
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), 1).show();
                    // The menu is removed one second after the copy, from a separate thread so the
                    // sleep does not hold the UI thread.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                                if (mSwipeMenuListView != null) {
                                    mSwipeMenuListView.vanishMenu(position + 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case PRINT:
                if (!isLongClick) {
                    // Reports with a print template or custom summary are printed from a PDF
                    // fetched for the record. Others are laid out locally from a one-record list
                    // and the view the interface brings to the front for printing.
                    if (zcReport.isPrintTemplate() || zcReport.isCustomRecordSummary()) {
                        PrintNetworkCallback callback = new PrintNetworkCallback() {
                            AlertDialog dialog = null;

                            public void showOrHideLoader(boolean showOrHide) {
                                // Any existing loader is dismissed first, so repeated calls leave
                                // at most one on screen, and false only hides it.
                                ZCViewUtil.dismissActionProgressBar(this.dialog);
                                if (showOrHide) {
                                    this.dialog = ZCViewUtil.showActionProgressBar(activity.getResources().getString(R.string.downloadsoffline_label_preparing) + "...", activity);
                                }
                            }
                        };
                        fetchPdfFileAndShowPrintScreen((ZCBaseActivity) activity, zcReport, cRecord.getRecordId(), callback, null);
                        break;
                    } else {
                        List<ZCRecord> printableRecords = new ArrayList<>();
                        printableRecords.add(cRecord);
                        setSettingsToZCPrintDocumentAdapter((ZCBaseActivity) activity, false, null, "", printableRecords, zcReport, zcvi.getViewToBeFrontForPrint());
                    }
                } else {
                    // Long-click print also uses the multi-record flow, but with code 17 instead
                    // of 12.
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 17, null, zcvi);
                    break;
                }
                break;
            case EXPORT_SELECTED_RECORD:
                callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                break;
            case SORT:
                Intent sortIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                sortIntent.putExtra("actionType", ZCActionType.SORT);
                if (fragment != null) {
                    fragment.startActivityForResult(sortIntent, 22);
                    break;
                } else {
                    activity.startActivityForResult(sortIntent, 22);
                    break;
                }
            case ENABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.recordlisting_pushnotification_message_enableforthisreport) + "...");
                zcvi.setStateAndStartAsyncTask(22, null);
                break;
            case DISABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.recordlisting_pushnotification_message_disableforthisreport) + "...");
                zcvi.setStateAndStartAsyncTask(21, null);
                break;
            case PHOTO_FIELD:
            case SIGNATURE:
                Intent intent2 = new Intent(
                        activity,
                        ((FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class))
                                .getIntentClass(ZCComponentType.FORM)
                );

                // The target field is named only when the action links exactly one field.
                // Otherwise the form opens without FIELD_LINK_NAME.
                if (action.getActionFieldLinkNames().size() == 1) {
                    intent2.putExtra("FIELD_LINK_NAME", (String) action.getActionFieldLinkNames().get(0));
                }

                // Uses the same group-adjusted index as edit and delete.
                intent2.putExtra("recordposition", position - (groupPosition + 1));
                intent2.putExtra("FORM_ENTRY_TYPE", 6);
                if (fragment != null) {
                    fragment.startActivityForResult(intent2, 7);
                    break;
                } else {
                    activity.startActivityForResult(intent2, 7);
                    break;
                }
            case SEND_MESSAGE_TO:
                if (!isLongClick) {
                    String smsto = getActionString(actionFieldLinkList, cRecord);
                    Intent smsToIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + smsto));
                    if (fragment != null) {
                        fragment.startActivityForResult(smsToIntent, 18);
                        break;
                    } else {
                        activity.startActivityForResult(smsToIntent, 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SEND_MAIL_TO:
                if (!isLongClick) {
                    String mailid = getActionString(actionFieldLinkList, cRecord);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to=" + mailid.toString()));
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case MAKE_A_PHONE_CALL:
                String mobile = getActionString(actionFieldLinkList, cRecord);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+91" + mobile));
                if (fragment != null) {
                    // Map, SMS, mail, dial, contact, calendar and WhatsApp share intents all use
                    // request code 18, so their results can't be told apart by code.
                    fragment.startActivityForResult(Intent.createChooser(callIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                } else {
                    activity.startActivityForResult(Intent.createChooser(callIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                }
            case ADD_TO_CONTACT:
                if (cRecord != null) {
                    List<ZCRecordValue> zValues = cRecord.getValues();
                    String firstName = "";
                    String lastName = "";
                    String homephnum = "";
                    String offphnum = "";
                    String jobtitle = "";
                    String othphnum = "";
                    String homemail = "";
                    String workmail = "";
                    String othmail = "";
                    String address = "";
                    String company = "";
                    String notes = "";
                    Bitmap bmap = null;
                    // Each record value is matched by field name against the names the action maps
                    // to contact keys. A key missing from the map gives null, which equals never
                    // matches, so that part stays empty. When several values match one key, the
                    // last one wins.
                    for (ZCRecordValue value : zValues) {
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("firstname"))) {
                            firstName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("lastname"))) {
                            lastName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberhome"))) {
                            homephnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberoffice"))) {
                            offphnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberother"))) {
                            othphnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailhome"))) {
                            homemail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailwork"))) {
                            workmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailother"))) {
                            othmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        // The photo comes only from the fragment's memory cache, keyed by the
                        // image field's display value. Without a cached bitmap, or when the
                        // fragment is not a view interface, the contact gets no photo.
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("image"))) {
                            String imageLinkName = value.getDisplayValue();
                            if (fragment instanceof ZCViewInterface) {
                                bmap = ((ZCViewInterface) fragment).getBitmapFromMemCache(imageLinkName);
                            }
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("address"))) {
                            address = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("company"))) {
                            company = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("jobtitle"))) {
                            jobtitle = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("notes"))) {
                            notes = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent intent22 = new Intent("android.intent.action.INSERT");
                    intent22.setType("vnd.android.cursor.dir/contact");
                    ArrayList<ContentValues> contacts = new ArrayList<>();
                    ContentValues cv = new ContentValues();
                    cv.put("mimetype", "vnd.android.cursor.item/name");
                    cv.put("data2", firstName);
                    cv.put("data3", lastName);
                    contacts.add(cv);
                    // Phone and email rows are added even when their value is empty.
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 1, homephnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 3, offphnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 7, othphnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 1, homemail));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 3, workmail));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 7, othmail));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bmap != null) {
                        // PNG is lossless, so the quality value 75 has no effect on the bytes.
                        bmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                        ContentValues cv2 = new ContentValues();
                        cv2.put("raw_contact_id", Integer.valueOf(cv2.size()));
                        cv2.put("is_super_primary", Integer.valueOf(1));
                        cv2.put("mimetype", "vnd.android.cursor.item/photo");
                        cv2.put("data15", stream.toByteArray());
                        contacts.add(cv2);
                    }
                    intent22.putExtra("postal", address);
                    intent22.putExtra("company", company);
                    intent22.putExtra("job_title", jobtitle);
                    intent22.putExtra("notes", notes);
                    intent22.putExtra("name", firstName);
                    intent22.putParcelableArrayListExtra("data", contacts);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent22, 18);
                    } else {
                        activity.startActivityForResult(intent22, 18);
                    }
                    // The toast shows as soon as the insert screen is launched, whether or not the
                    // contact is then saved.
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_toast_message_recordInserted), 0).show();
                    break;
                }
                break;
            case CREATE_EVENT:
                if (cRecord != null) {
                    List<ZCRecordValue> eventValues = cRecord.getValues();
                    String title = "";
                    String location = "";
                    String eventNotes = "";
                    String eventStartDate = "";
                    String eventEndDate = "";
                    for (ZCRecordValue zv : eventValues) {
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("title"))) {
                            title = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("startdate"))) {
                            eventStartDate = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("enddate"))) {
                            eventEndDate = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("location"))) {
                            location = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("notes"))) {
                            eventNotes = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                    }
                    Intent calendarEventIntent = new Intent("android.intent.action.EDIT");
                    calendarEventIntent.setType("vnd.android.cursor.item/event");
                    calendarEventIntent.putExtra("title", title);
                    calendarEventIntent.putExtra("eventLocation", location);
                    calendarEventIntent.putExtra("description", eventNotes);
                    // Start and end values must match "dd-MMM-yyyy HH:mm:ss" in the device's
                    // default locale, because MMM month names depend on it. Times are set only
                    // when both values are present and both parse. If either fails, the event
                    // opens with title, location and notes only.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    if (!(eventStartDate.equals("") || eventEndDate.equals(""))) {
                        Date eStartDate = null;
                        Date eEndDate = null;
                        try {
                            eStartDate = format.parse(eventStartDate);
                            eEndDate = format.parse(eventEndDate);
                        } catch (ParseException e22) {
                            e22.printStackTrace();
                        }
                        if (eStartDate != null && eEndDate != null) {
                            calendarEventIntent.putExtra("beginTime", eStartDate.getTime());
                            calendarEventIntent.putExtra("endTime", eEndDate.getTime());
                        }
                    }
                    if (fragment != null) {
                        fragment.startActivityForResult(calendarEventIntent, 18);
                    } else {
                        activity.startActivityForResult(calendarEventIntent, 18);
                    }
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_calendarevent) + "...", 0).show();
                    break;
                }
                break;
            case RECORD_SUMMARY:
                // position - (groupPosition + 1) is -1 exactly when position equals groupPosition,
                // and then no summary opens.
                int recordPos = position - (groupPosition + 1);
                if (recordPos != -1) {
                    boolean isInline = zcvi.isInlineViewFlow();
                    // When the view interface handles the summary itself, nothing is started here.
                    if (!zcvi.handleDisplayRecordSummary(recordPos, groupPosition, childPosition)) {
                        Intent intent4 = new Intent(activity, DetailViewListActivity.class);
                        new Bundle();
                        intent4.putExtra("ISFROMHTMLVIEW", isInline || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                        intent4.putExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", isInline);
                        intent4.putExtra("isGlobalSearchResult", zcReport.isGlobalSearchResultView());
                        if (zcReport.isGrouped() && groupPosition != -1) {
                            intent4.putExtra("ISGROUPED", true);
                        }
                        intent4.putExtra("POSITION", recordPos);
                        copyOpenUrlStatesToNewIntent(activity, intent4);
                        if (activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                            intent4.putExtra("DISPLAY_RECORDS_COUNT", activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                        }
                        intent4.putExtra("IS_FROM_RECORDLISTING", true);
                        if (activity.getIntent() != null) {
                            // The openAsPopup value copied from the launching intent is replaced
                            // further down by the view interface's own value, because a second
                            // putExtra with the same key overwrites the first.
                            intent4.putExtra("openAsPopup", activity.getIntent().getBooleanExtra("openAsPopup", false));
                            intent4.putExtra("CALENDAR_EVENT_ID", activity.getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L));
                        }
                        intent4.putExtra("FROM", zcvi.getTypeConstantForIntent());
                        zcvi.setRecordPosition(recordPos);
                        intent4.putExtra("openAsPopup", zcvi.isOpenedAsPopup());
                        if (fragment != null) {
                            fragment.startActivityForResult(intent4, 10);
                            break;
                        } else {
                            activity.startActivityForResult(intent4, 10);
                            break;
                        }
                    }
                }
                break;
            case SHOW_NATIVE_SHARE_WIDGET:
                // The shared list is emptied before the permission check, so a failed check still
                // clears files gathered for an earlier share.
                if (urlAndLocalPathToStoreIt != null) {
                    urlAndLocalPathToStoreIt.clear();
                }
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, true)) {
                    if (isLongClick) {
                        callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                        break;
                    } else {
                        String contentString = action.getContentString();
                        // Content starting with "#openScreen" opens a screen instead of sharing.
                        // After field substitution the text is split on ':' and pieces 1 and 2 are
                        // joined again, with the first '#' in piece 2 turned into '?'. For
                        // example, "#openScreen:x:page#id=5" becomes "x:page?id=5". Anything after
                        // a third ':' is dropped, and fewer than three pieces throws an
                        // ArrayIndexOutOfBoundsException.
                        if (contentString.startsWith("#openScreen")) {
                            String[] openScreenAction = changeContentString(zcReport, cRecord, contentString, fragment).split(":");
                            String queryValue = openScreenAction[2];
                            if (queryValue.indexOf("#") != -1) {
                                queryValue = queryValue.replaceFirst("#", "?");
                            }
                            String openScreenUrl = openScreenAction[1] + ":" + queryValue;
                            try {
                                ZCBaseUtil.openUrl(openScreenUrl, (AppCompatActivity) activity, fragment, ZOHOCreator.getZohoUser(false), "", "", 21, null);
                            } catch (ZCException e) {
                                e.printStackTrace();
                            } catch (NetworkOnMainThreadException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            String sharableText = changeContentString(zcReport, cRecord, contentString, fragment);
                            // The shared text is also queued as a .txt file named after the record
                            // ID under the photo download location. Every queued path is resolved
                            // against external storage. This needs a non-null record.
                            urlAndLocalPathToStoreIt.add(new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + cRecord.getRecordId() + ".txt", sharableText, null));
                            final Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            shareIntent.setType("*/*");
                            shareIntent.putExtra("android.intent.extra.TEXT", sharableText);
                            ArrayList<Uri> imageUris = new ArrayList<>();
                            for (int indx = 0; indx < urlAndLocalPathToStoreIt.size(); indx++) {
                                imageUris.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString(), urlAndLocalPathToStoreIt.get(indx).getLocalPathToStore())));
                            }
                            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
                            try {
                                PackageManager pm = activity.getPackageManager();
                                // appsList and listOfApps are filled in the same order, so the
                                // tapped row index picks the matching ResolveInfo. Each row maps
                                // the app's label to its icon.
                                final List<ResolveInfo> listOfApps = pm.queryIntentActivities(shareIntent, 128);
                                List<HashMap<String, Drawable>> appsList = new ArrayList<>();
                                for (ResolveInfo resolveInfo : listOfApps) {
                                    ActivityInfo ai = resolveInfo.activityInfo;
                                    String packageName = resolveInfo.loadLabel(pm).toString();
                                    Drawable appIcon = resolveInfo.loadIcon(pm);
                                    HashMap<String, Drawable> item = new HashMap<>();
                                    item.put(packageName, appIcon);
                                    appsList.add(item);
                                }
                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                dialog.setTitle(activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                                DialogInterface.OnClickListener appClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int index) {
                                        ResolveInfo info = listOfApps.get(index);
                                        // Pinning the package sends the intent straight to the
                                        // chosen app. The download task receives the whole queued
                                        // list, the intent and code 18.
                                        shareIntent.setPackage(info.activityInfo.packageName);
                                        MCFilesDownloadTask task = new MCFilesDownloadTask(activity, ZCViewUtil.urlAndLocalPathToStoreIt);
                                        task.setIntentForSharingAction(shareIntent, 18, ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(activity, info.activityInfo.packageName));
                                        task.execute();
                                    }
                                };
                                dialog.setAdapter(new ShareActionAppListAdapter(activity, appsList), appClickListener);
                                AlertDialog alert2 = dialog.create();
                                alert2.show();
                                ZCBaseUtil.customizeTextInAlertDialog(alert2, activity);
                                break;
                            } catch (ActivityNotFoundException e3) {
                                ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), 0).show();
                                break;
                            }
                        }
                    }
                }
                break;
            case DOWNLOAD_RECORD_AS_PDF:
                if (ZCBaseUtil.isNetworkAvailable(activity)) {
                    // Needs a non-null record. The file is named after the report plus ".pdf", so
                    // "Orders" gives "Orders.pdf". Permission handling matches EDIT but also
                    // passes the fragment.
                    final String downloadrl = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport.isPrintTemplate(), cRecord.getRecordId());
                    final String pdfFileName = zcReport.getComponentName() + ".pdf";
                    AppPermissionRequestCallback permissionCallback2 = new AppPermissionRequestCallback() {
                        public void onPermissionGranted() {
                            ZCViewUtil.downloadRecords(fragment, downloadrl, pdfFileName, null);
                        }

                        public void onPermissionRequestDenied() {
                        }
                    };
                    if (AppPermissionsUtil.checkAppPermission(activity, fragment, 103, 211, true, false, null, permissionCallback2)) {
                        permissionCallback2.onPermissionGranted();
                    }
                    break;
                } else {
                    // Without network only an alert is shown.
                    ZCBaseUtil.showAlertDialog(activity, ZCBaseUtil.getActivity().getResources().getString(R.string.mapview_message_networkunavailable), "");
                    break;
                }
            case EXPORT_WHOLE_REPORT:
                ExportRecords(null, ZCBaseUtil.getActivity(), fragment);
                break;
            case SEND_AS_LINK:
                if (zcReport != null) {
                    // The copied link has the form domain/owner/app/#Report:report. Owner "o1",
                    // app "crm" and report "All_Orders" give ".../o1/crm/#Report:All_Orders". The
                    // clip label is the report's display name.
                    String addressURL = ZCBaseUtil.getCreatorServerDomainWithPrefix() + "/" + zcReport.getAppOwner() + "/" + zcReport.getAppLinkName() + "/#Report:" + zcReport.getComponentLinkName();
                    ((ClipboardManager) ZCBaseUtil.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(zcReport.getComponentName(), addressURL));
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(
                            activity,
                            activity.getResources()
                                    .getString(R.string.ui_label_linkcopied),
                            ""
                    );

                    ZCBaseUtil.getAlertDialogButton(alertDialog, -3).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                break;
            case SEND_AS_MAIL:
                if (!isLongClick) {
                    String mailMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                    // The filled-in content becomes the mail body, with a fixed subject and an
                    // empty recipient.
                    mailIntent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + mailMsg + "&to=" + ""));
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(mailIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(mailIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SEND_AS_MESSAGE:
                if (!isLongClick) {
                    String smsMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("sms_body", smsMsg);
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(smsIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(smsIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SHARE_ON_WHATSAPP:
                if (!isLongClick) {
                    String whatsappMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    // The share intent is pinned to a single app package. If no activity handles
                    // it, the catch shows a toast.
                    Intent whatsappShareIntent = new Intent("android.intent.action.SEND");
                    whatsappShareIntent.setType("text/plain");
                    whatsappShareIntent.setPackage("com.whatsapp");
                    whatsappShareIntent.putExtra("android.intent.extra.TEXT", whatsappMsg);
                    try {
                        if (fragment != null) {
                            fragment.startActivityForResult(Intent.createChooser(whatsappShareIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        } else {
                            activity.startActivityForResult(Intent.createChooser(whatsappShareIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        }
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), 0).show();
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case OPEN_URL_IN_BROWSER:
                String webUrl = getActionString(actionFieldLinkList, cRecord);
                if (webUrl.contains("<a href")) {
                    Matcher m = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))").matcher(webUrl);
                    while (m.find()) {
                        webUrl = m.group(1).replaceAll("'", "").replaceAll("\"", "");
                    }
                }
                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                    webUrl = "http://" + Html.fromHtml(webUrl);
                }
                activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                break;
            case DOWNLOAD:
                // Download needs network and the draw-over-other-apps permission, otherwise
                // nothing happens.
                if (ZCBaseUtil.isNetworkAvailable(activity) && AppPermissionsUtil.checkDrawOverOtherAppsPermission(
                        activity,
                        fragment,
                        1,
                        104,
                        true
                )) {
                    if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                        ZOHOCreator.INSTANCE.getCurrentView().getTotalNoOfRecords();
                    }

                    final AlertDialog alertDialog3 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                            activity,
                            "",
                            "",
                            activity.getResources().getString(R.string.ui_label_download)
                    );
                    ZCBaseUtil.getAlertDialogButton(alertDialog3, -1).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The current view is stored as a user object before the service
                            // starts. The service receives START and END as the strings "0" and
                            // "2000".
                            ZCBaseUtil.setUserObject("ZCVIEW", ZOHOCreator.INSTANCE.getCurrentView());
                            Intent intent = new Intent(activity, StoreRecordsInDBService.class);
                            intent.putExtra("COMP_LINK_NAME", ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            intent.putExtra("APP_LINK_NAME", ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName());
                            intent.putExtra("APP_OWNER", ZOHOCreator.INSTANCE.getCurrentView().getAppOwner());
                            intent.putExtra("START", "0");
                            intent.putExtra("END", "2000");
                            activity.startService(intent);
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.vanishMenu(position + 1);
                            }
                            alertDialog3.dismiss();
                        }
                    });
                }
                break;
            case NOTIFY:
                ZCBaseUtil.setLoaderType(999);
                zcvi.setStateAndStartAsyncTask(12, null);
                break;
            case CUSTOM_FUNCTION:
                action.getCustomFunctionName();

                // The record's linked field values replace the action's content string before the
                // function runs.
                action.setContentString(getActionString(actionFieldLinkList, cRecord));

                String confirmationString = action.getConfirmationMessage();
                // An empty confirmation message runs the function at once. Otherwise only the
                // positive button runs it.
                if (confirmationString.isEmpty()) {
                    executeCustomFunctionInCustomScreen(activity, fragment, action);
                    break;
                } else {
                    final AlertDialog alert = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                            activity,
                            "",
                            confirmationString,
                            action.getPageActionDisplayName()
                    );

                    ZCBaseUtil.getAlertDialogButton(alert, -1).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            ZCViewUtil.executeCustomFunctionInCustomScreen(activity, fragment, action);
                            alert.dismiss();
                        }
                    });
                    break;
                }
            case SAVE_OFFLINE:
                String key = ZCOfflineUtil.INSTANCE.getSavedViewTableName(zcReport);
                int componentStatus = ZCOfflineUtil.INSTANCE.getZCreatorViewOfflineStatus(key);
                // Offline status -1 starts a fresh save through async state 17, but only after the
                // draw-over-other-apps check. Status 0 forwards to the floating action button.
                // Status 1 or 2 reads the files download status from the view details table.
                if (componentStatus != -1) {
                    if (key != null) {
                        if (componentStatus == 0) {
                            FrameLayout fab = getFloatingActionButton();
                            if (fab != null) {
                                fab.performClick();
                            }
                            break;
                        } else if (componentStatus == 1 || componentStatus == 2) {
                            String status = ZOHOCreator.INSTANCE.getRecordDBHelper().getValueOfColumnFromViewDetails("FILES_DOWNLOAD_STATUS", "view_details");
                            // Status 1 with files status "1" only reports that the report is
                            // already saved. Status 2, or files status "0", restarts the store
                            // service. Status 1 with any other files status does nothing.
                            if (componentStatus == 1 && status.equals("1")) {
                                ZCBaseUtil.showAlertDialog(activity, activity.getString(R.string.downloadsoffline_message_reportsavedalready), "");
                            }
                            // Restart the download when it was paused or left incomplete
                            if (componentStatus == 2 || status.equals("0")) {
                                // These user objects are set before the restart service is
                                // started.
                                ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
                                ZCBaseUtil.setUserObject("ZCVIEW_INTERFACE", zcvi);
                                // For status 2 the STATUS column is reset to "0" before the
                                // restart.
                                if (componentStatus == 2) {
                                    ZOHOCreator.INSTANCE.getRecordDBHelper().updateValuesInOfflineViewsDetailTable("view_details", "0", "STATUS", key);
                                }
                                Intent intent5 = new Intent(activity, StoreRecordsInDBService.class);
                                intent5.putExtra("RESTART", true);
                                intent5.putExtra("TABLE_NAME", key);
                                intent5.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                                intent5.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                                intent5.putExtra("APP_OWNER", zcReport.getAppOwner());
                                activity.startService(intent5);
                                break;
                            }
                        }
                    }
                } else if (AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, fragment, 1, 104, true)) {
                    ZCBaseUtil.setLoaderType(999);
                    ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.downloadsoffline_label_preparing));
                    zcvi.setStateAndStartAsyncTask(17, null);
                    break;
                }
                break;
            case REMOVE_OFFLINE:
                final AlertDialog alertDialog2 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.downloadsoffline_message_removeofflineconfirmation), activity.getResources().getString(R.string.ui_label_remove));
                ZCBaseUtil.getAlertDialogButton(alertDialog2, -1).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Removal order: analytics event, stored data removed, offline flags
                        // cleared on the current component and the report, then the report's
                        // action swapped before the success dialog.
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15042);
                        ZCViewUtil.removeSavedZCView(activity, zcReport);
                        if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
                            ZOHOCreator.INSTANCE.getCurrentComponent().setStoredInOffline(false);
                        }
                        zcReport.setStoredInOffline(false);
                        zcReport.changeAppSpecificZCAction(action);
                        alertDialog2.dismiss();
                        final AlertDialog okDialog = ZCBaseUtil.showAlertDialog(
                                activity,
                                activity.getResources().getString(R.string.downloadsoffline_message_removeofflinesuccess),
                                ""
                        );

                        ZCBaseUtil.getAlertDialogButton(okDialog, -3).setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                ZCBaseUtil.setLoaderType(999);
                                // Only the success dialog's button reloads the view, through state
                                // 1.
                                zcvi.setStateAndStartAsyncTask(1, null);
                                okDialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case GO_ONLINE:
            case GO_OFFLINE:
                // Both directions go through the same toggle, and the action passed tells which
                // one.
                zcvi.toggleShowingOfflineAndOnlineView(zcReport, action);
                break;
            default:
                break;
        }
    }

}
