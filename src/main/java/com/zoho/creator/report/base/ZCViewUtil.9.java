package com.zoho.creator.report.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers shared by report screens: the floating download button, record action menus,
 * confirmation messages and list selectors. All state here is static, so it is shared by every
 * activity in the process.
 */
public class ZCViewUtil {
    
    private static boolean isFromBulkSubmissionListView = false;
    
    
    /**
     * Exists only while offline downloads are tracked in saveOfflineViewsMap; it is detached and
     * set back to null once that map is empty.
     */
    public static FloatingActionButton rightLowerButton;
    static HashMap<String,DownloadingView> saveOfflineViewsMap;
    static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;
    
    /**
     * Showing repositions the button to match the current fragment, with posted updates. Hiding
     * only makes it GONE. In both cases it is detached and cleared once no downloads remain.
     */
    public static void showHideFloatingButton(final boolean isShow) {
        if(isShow){
            // The map is read only after the null check on the button, so it may be null while no
            // button exists.
            if(rightLowerButton!=null && saveOfflineViewsMap.size()>0){
                rightLowerButton.setVisibility(View.VISIBLE);
                if(ZCBaseUtil.activity != null){
                    Fragment fragmentLayout =
                            ((ApplicationUIHelper)ZCBaseDelegate.getHelper(ApplicationUIHelper.class)).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                    if(!(fragmentLayout instanceof ZCViewInterface)){
                        fragmentLayout = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    }
                    boolean isPositionValid = true;
                    // The button counts as raised when its window y equals 47dp in whole pixels.
                    // For example, at density 2.75, 47 * 2.75 = 129.25, which the cast truncates
                    // to 129.
                    if(((android.view.WindowManager.LayoutParams)(rightLowerButton.getLayoutParams())).y == (int)(47*(ZCBaseUtil.activity.getResources().getDisplayMetrics().density))){
                        isPositionValid = true;
                    }else{
                        isPositionValid = false;
                    }
                    
                    // A fragment with a footer needs the button raised by 47dp so it does not
                    // cover the footer. Any other fragment needs it at the default position.
                    if(fragmentLayout instanceof ZCViewInterface){
                        if(((ZCViewInterface)fragmentLayout).isFooterLayoutExists()){
                            if(!isPositionValid){
                                // The position change is posted to the button's queue. The button
                                // is then detached and attached again, so the new window params
                                // take effect.
                                rightLowerButton.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        layoutParams.y = (int) (47*ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                                        rightLowerButton.setPosition(11, layoutParams);
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(layoutParams);
                                    }
                                });
                            }
                        }else if(isPositionValid) {
                            rightLowerButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                    rightLowerButton.setPosition(11, layoutParams);
                                    rightLowerButton.detach();
                                    rightLowerButton.attach(layoutParams);
                                }
                            });
                        }
                    }else{
                        if(isPositionValid){
                            rightLowerButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                    rightLowerButton.setPosition(11, layoutParams);
                                    rightLowerButton.detach();
                                    rightLowerButton.attach(layoutParams);
                                }
                            });
                        }
                    }
                }
                
            }
            // With no downloads left, the button and the countdown task are both dropped. A later
            // download has to create a new button.
            if(rightLowerButton!=null && saveOfflineViewsMap.size()==0){
                rightLowerButton.detach();
                rightLowerButton=null;
                downloadEstimationTimeTimerTask=null;
            }
        }
        else{
            if(rightLowerButton!=null){
                rightLowerButton.setVisibility(View.GONE);
            }
            if(rightLowerButton!=null && saveOfflineViewsMap.size()==0){
                rightLowerButton.detach();
                rightLowerButton=null;
                downloadEstimationTimeTimerTask=null;
            }
        }
        
    }
    
    /**
     * Marks any running download of this report as cancelled and refreshes the progress and the
     * button. Only then are the stored offline records removed. saveOfflineViewsMap must be
     * non-null here.
     */
    public static void removeSavedZCView(final Activity currentActivity,final ZCReport selectedView){
        String savedViewTableName=ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(selectedView.getAppLinkName(),selectedView.getAppOwner(),selectedView.getComponentLinkName());
        if(saveOfflineViewsMap.containsKey(savedViewTableName)){
            saveOfflineViewsMap.get(savedViewTableName).setIsCancelled(true);
            setProgressForDownloadProgress(currentActivity,savedViewTableName);
            showHideFloatingButton(true);
        }
        
        ZCOfflineUtil.INSTANCE.removeSavedZCView(selectedView);
    }

    
    public static boolean isFromBulkSubmissionListView() {
        return isFromBulkSubmissionListView;
    }
    

    /**
     * The ripple uses translucent black drawn over the original drawable. The ShapeDrawable acts
     * as its mask, which keeps the ripple inside the view's bounds.
     */
    public static Drawable getSelectorDrawableForRecordListing(Drawable original){
        
        
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(Color.parseColor("#5a000000"));
            
            return new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), original, shapeDrawable);
       
    }
    
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop(){
        
            // Only the pressed state has a drawable, so in every other state nothing is drawn.
            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#10000000")));
            return  listDrawable;
    }
    
    public static  FloatingActionButton getFloatingActionButton(){
        return rightLowerButton;
    }

    /**
     * getDimension returns pixels, so those sizes are applied with COMPLEX_UNIT_PX. The button's
     * 18 uses the default unit of setTextSize, which is sp.
     */
    public static void updateReloadPageFontSize(RelativeLayout root_view,Activity currentActivity) {
        if(root_view!=null){
            TextView networkErrorTextview = (TextView)root_view.findViewById(R.id.networkerrormessage);
            Button reportButton = (Button)root_view.findViewById(R.id.btnReportThisIssue);
            TextView licenseErrorTextview = (TextView)root_view.findViewById(R.id.networkerrormessageLicenseError);
            TextView textViewToDisplayMessage = (TextView)root_view.findViewById(R.id.textviewtodisplaymessage);
            // The error layout is styled only when all three of its views are present. Otherwise
            // the plain message view is used, if it exists.
            if(networkErrorTextview!=null && reportButton!=null && licenseErrorTextview!=null){
                networkErrorTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
                licenseErrorTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
                reportButton.setTextSize(18);
            }else if(textViewToDisplayMessage!=null){
                textViewToDisplayMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
            }
        
        }
        
    }

    public static void setRecordPositionInFragment(Activity currentActivity,ZCFragment zcFragment, ZCViewInterface zcViewInterface,
            int recordPosition) {
        if(zcFragment instanceof ZCViewInterface){
            ZCViewInterface updateViewInterface = (ZCViewInterface) zcFragment;
            updateViewInterface.setRecordPosition(recordPosition);
        }
        
    }
    

    public static Dialog setMoreActionsDialog(
            final Activity activity, final ZCFragment zcFragment, ZCRecordAction actions,
            int startPosition, int recordPosition, int groupPosition,
            int positionOfRecordInGroup, SwipeMenuListView recordListView,
            ZCReport report,boolean isFromBulkListView) {
        
        return setMoreActionsDialog(activity, zcFragment, actions, startPosition, recordPosition, groupPosition, positionOfRecordInGroup, recordListView, report, isFromBulkListView, null);
    }
    
    /**
     * Lists the actions from startPosition onward. startPosition must not exceed the number of
     * actions, or the array size below is negative.
     */
    public static Dialog setMoreActionsDialog(
            final Activity activity, final ZCFragment zcFragment, ZCRecordAction actions,
            final int startPosition, final int recordPosition, final int groupPosition,
            final int positionOfRecordInGroup, final SwipeMenuListView recordListView,
            final ZCReport report,final boolean isFromBulkListView,final ZCViewInterface zcViewInterface) {
        
        
        final List<? extends ZCAction> popupActions = actions.getActions();
        List<ZCAction> carriedActions= new ArrayList<ZCAction>();
        
        
        String[] arr = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        
        arr = new String[popupActions.size()-startPosition];
        
        int index=0;
        for (int i=startPosition; i<popupActions.size();i++) {
          String actionName = popupActions.get(i).getActionDisplayName();
          // When an action has no display name, its page action name is used instead. Print
          // actions always show the localized print label.
          if(actionName==null){
              actionName=popupActions.get(i).getPageActionDisplayName();
          }
          if(popupActions.get(i).getType() == ZCActionType.PRINT) {
              actionName = activity.getResources().getString(R.string.ui_label_print);
          }
          carriedActions.add(popupActions.get(i));
          arr[index++]=actionName;
        }

        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in the dialog. Adding startPosition maps it back to the
                // matching entry in popupActions.
                if (zcFragment instanceof DetailViewListFragment) {
                    ((DetailViewListFragment) zcFragment)
                            .executeAction((ZCAction)popupActions.get(which+startPosition));
                } else {
                    executeAction(activity, zcFragment, popupActions.get(which+ startPosition), recordPosition, groupPosition,
                            positionOfRecordInGroup, recordListView, report, isFromBulkListView,zcViewInterface);
                }
                dialog.dismiss();
            }
        });
        
        AlertDialog alertDialog = builder.create();
        
        alertDialog.show();
        // This runs after show(), because an AlertDialog builds its views only when it is first
        // shown.
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, activity);
        return alertDialog;
    }

    
    /**
     * For a single record, asks for confirmation only when a confirm message exists and a record
     * is available. Bulk lists go to callRecordsActivity instead.
     */
    private static void executeCustomAction(Activity activity,
            ZCFragment zcFragment, ZCAction popupAction,
            ZCAction bulkActionAction, ZCRecord record, int recordPosition,
            int groupposition, SwipeMenuListView recordListView,
            ZCReport report,boolean isFromBulkListView,ZCViewInterface zcViewInterface,boolean isDetailViewRInBOttomsheet) {

        if(!isFromBulkListView){
            String confirmMsg=popupAction.getSingleRecordConfirmMessage();
            String positiveButtionLabel=popupAction.getSingleRecordPositiveButtonLabel();
            String negativeButtonLabel=popupAction.getSingleRecordNegativeButtonLabel();
            if(confirmMsg!=null && !confirmMsg.isEmpty() && record!=null){
                confirmMsg=changeFieldValueInMessage(record, confirmMsg);
                final AlertDialog alertDialog =ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity,"",confirmMsg,positiveButtionLabel,negativeButtonLabel);
                AlertDialog alertDialog2 = alertDialog;
                Button positiveButton=ZCBaseUtil.getAlertDialogButton(alertDialog2, DialogInterface.BUTTON_POSITIVE);
                // This replaces the positive button's own listener, so the dialog is dismissed
                // here once the action has started.
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        executeSingleRecordCustomAction(activity, zcFragment, popupAction, recordPosition, groupposition, recordListView, report, zcViewInterface);
                        alertDialog.dismiss();
                    }
                });
            }else{
                executeSingleRecordCustomAction(activity, zcFragment, popupAction, recordPosition, groupposition, recordListView, report, zcViewInterface);
            }
        }
        else{
            callRecordsActivity(recordListView, report, bulkActionAction, activity,
                    zcFragment, 12,popupAction,zcViewInterface);
        }
        
    }
    
    /**
     * Replaces each ${FieldName} in the message with that field's display value from the record.
     * Placeholders with no matching field are left as written. Example: "Delete ${Name}?" with
     * Name "Ann" gives "Delete Ann?".
     */
    public static String changeFieldValueInMessage(ZCRecord record,String message){
        
        if(message!=null && !message.isEmpty() && record!=null){
            String confirmMessage=message;
             int startIndex=message.indexOf("${");
             while(startIndex!=-1){
                 String substring=message.substring(startIndex);
                 int endIndex=substring.indexOf('}');
                 // A "${" with no closing brace after it ends the scan. That placeholder and
                 // everything after it stay unchanged.
                 if(endIndex==-1){
                     break;
                 }
                 int keyStartIndex=substring.indexOf("${");
                 int keyEndindex=substring.indexOf("}");
                 String keyValuePair=substring.substring(keyStartIndex, keyEndindex+1);
                 String keyContent=keyValuePair.substring(keyValuePair.indexOf("${")+2, keyValuePair.indexOf("}"));
                 boolean isKeyValid=false;
                 StringBuilder valueBuilder=new StringBuilder();
                 for(ZCRecordValue recordValue:record.getValues()){
                     if(keyContent.equals(recordValue.getField().getFieldName())){
                         // Currency values are shown as symbol, space, value. If either the symbol
                         // or the value is empty, the placeholder becomes an empty string.
                         if(recordValue.getField().getType().equals(ZCFieldType.CURRENCY)){
                             String currencySymbol=recordValue.getField().getCurrencySymbol();
                             String recordValueString=recordValue.getDisplayValue();
                             if(currencySymbol!=null && !currencySymbol.isEmpty() && recordValueString!=null && !recordValueString.isEmpty()){
                                 // fromHtml turns the markup and entities in display values into
                                 // plain text before they are inserted.
                                 valueBuilder.append(Html.fromHtml(currencySymbol+" "+recordValueString));
                             }
                         }else{
                             valueBuilder.append(Html.fromHtml(recordValue.getDisplayValue()));
                         }
                         isKeyValid=true;
                         break;
                     }
                     
                 }
                 if(isKeyValid){
                     // replace swaps every occurrence of this placeholder at once. Later repeats
                     // of the same key then find nothing left to change.
                     confirmMessage=confirmMessage.replace(keyValuePair, valueBuilder.toString());
                 }
                 // Moving past the current "${" by one character makes the next search find the
                 // following placeholder.
                 message=message.substring(startIndex+1);
                 startIndex=message.indexOf("${");
             }
             // Collapses the runs of spaces that can be left behind when a value is empty.
             confirmMessage=confirmMessage.replaceAll(" +", " ");
             return confirmMessage;
         }
         return message;
        
    }
    
    private static void executeSingleRecordCustomAction(Activity activity,
            ZCFragment zcFragment, ZCAction popupAction, int recordPosition,
            int groupPosition, SwipeMenuListView recordListView,
            ZCReport selectedZCView, ZCViewInterface zcViewInterface) {
        // The result is set to OK before the task starts, so the caller sees the activity's result
        // as OK.
        activity.setResult(Activity.RESULT_OK);
        int stateToExecuteAsyncTask=13;
        ZCViewInterface.ViewInterfaceMethodParam param=new ZCViewInterface.ViewInterfaceMethodParam();
        // The list position minus (groupPosition + 1) is what is passed on as the record position.
        // For example, position 5 in group 1 gives 3.
        param.recordPosition=recordPosition-(groupPosition+1);
        
        param.customActionId=popupAction.getCustomActionId();
        param.customActionLinkName=popupAction.getWorkflowLinkName();
        
        ZCBaseUtil.setLoaderType(999);
        // zcViewInterface must be non-null on this path.
        zcViewInterface.setRecordPosition(param.recordPosition);
        zcViewInterface.setStateAndStartAsyncTask(stateToExecuteAsyncTask, param);
    }
    
    /**
     * Passes zcViewInterface as null.
     */
    public static void executeAction(Activity activity,ZCFragment zcFragment,ZCAction popupAction,int startPosition,int recordPosition,int groupPosition,SwipeMenuListView recordListView,ZCReport selectedZCView,boolean isFromBulkListView){
        executeAction( activity, zcFragment, popupAction, startPosition, recordPosition,
                groupPosition, recordListView, selectedZCView, isFromBulkListView, null);
    }
    
    /**
     * Passes false for the last flag of the full overload.
     */
    public static void executeAction(final Activity activity,final ZCFragment zcFragment,ZCAction popupAction,final int startPosition,int recordPosition,int groupPosition,SwipeMenuListView recordListView,final ZCReport selectedZCView,final boolean isFromBulkListView,final ZCViewInterface zcViewInterface){
        executeAction( activity, zcFragment, popupAction, startPosition, recordPosition,
                groupPosition, recordListView, selectedZCView, isFromBulkListView, zcViewInterface, false);
    }
}
