package com.zoho.creator.form;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One form field wrapped in a LinearLayout. A disabled field takes every touch for itself, and a
 * short tap on it shows a snackbar instead of reaching the child inputs.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    private ZCField zcField=null;
    ZCRecordValue recValue=null;
    private FormFragment fragment=null;
    private AppCompatActivity mActivity=null;
    View v=null;
    private Context context;
    int formLayoutType;

    // Touch tracking used to detect a short tap on a disabled field
    private long pressStartTime;
    private float pressedX;
    private float pressedY;

    private ChoiceListViewAdapterMultiselect multiselectListViewAdapter;
    public ChoiceListViewAdapterMultiselect getMultiselectListViewAdapter() {
        return multiselectListViewAdapter;
    }

    private PopupWindow multiselectChoicePopUpWindow;
    private AlertDialog multiselectAlertDialog;

    public AlertDialog getMultiselectAlertDialog() {
        return multiselectAlertDialog;
    }

    public PopupWindow getMultiselectChoicePopUpWindow() {
        return multiselectChoicePopUpWindow;
    }

    public boolean isMultiselectPopupVisible() {
        return isMultiselectPopupVisible;
    }

    private boolean isMultiselectPopupVisible;

    /**
     * Shows a play or remove dialog for a selected video. The click handler matches the chosen row
     * by its label text, so the two labels must stay distinct.
     */
    private void showVideoFieldOptions(final View previewLayoutAfterSelect,final View fieldValueBeforeSelectLayout,final File videoFile){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate (R.layout.alert_dialog_listview, null);
        builder.setView(layout);

        final ListView listView =(ListView) layout.findViewById(R.id.alertDialogListview);

        ArrayList<ValueAndIconPair> listValuesAndIcons = new ArrayList<>();
        listValuesAndIcons.add(new ValueAndIconPair(getResources().getString(R.string.form_label_playvideo),getResources().getString(R.string.icon_Play)));
        listValuesAndIcons.add(new ValueAndIconPair(getResources().getString(R.string.form_label_removevideo),getResources().getString(R.string.icon_Remove)));

        AlertDialogListviewAdapter adapter = new AlertDialogListviewAdapter(mActivity, listValuesAndIcons);
        listView.setAdapter(adapter);

        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), null);
        builder.create();
        final AlertDialog alertDialog = builder.show();
        // The negative button is tinted with the theme color only while a current application is
        // set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null){
            (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, (Activity) getContext());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() != null && parent.getAdapter() instanceof AlertDialogListviewAdapter) {
                    String selection = ((AlertDialogListviewAdapter) parent.getAdapter()).getItem(position).getValue();

                    if(selection.equals(mActivity.getResources().getString(R.string.form_label_playvideo))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Files in internal storage are shared through FileProvider. The authority
                        // is the package name plus ".provider", so it must match the provider
                        // declared for the app.
                        if (ZCFormUtil.isInternalStorage(videoFile.getPath())){
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",videoFile), "video/*");
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",videoFile), "video/*");
                            } else {
                                // Before N the receiving app reads the file path directly, so the
                                // file is made readable first.
                                videoFile.setReadable(true);
                                intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                            }
                        }
                        // Starting an intent that no activity can handle throws
                        // ActivityNotFoundException, so the handlers are checked first and a
                        // message is shown when there are none.
                        if(mActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            fragment.startActivity(intent);
                        }
                        else {
                            ZCBaseUtil.showAlertDialog(mActivity, getResources().getString(R.string.form_message_noactionstoperform), "");
                        }
                    }
                    else if (selection.equals(mActivity.getResources().getString(R.string.form_label_removevideo))){
                        fragment.setExitFormWithAlert(true);
                        final AlertDialog removeAlertDialog=ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,"",mActivity.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.getDisplayName().toLowerCase()),mActivity.getString(R.string.ui_label_remove));
                        ZCBaseUtil.getAlertDialogButton(removeAlertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewLayoutAfterSelect.setVisibility(View.GONE);
                                fieldValueBeforeSelectLayout.setVisibility(View.VISIBLE);
                                // The remove button does three things. It swaps the preview back
                                // to the picker, tells the form about the input, and then deletes
                                // the file and clears every file attribute on the record value.
                                fragment.checkAndCallOnUserInput(recValue.getField());
                                ZCFormUtil.deleteFileFromPath(recValue.getFilePath());
                                recValue.setFileName(null);
                                recValue.setFileSelected(true);
                                recValue.setFilePath("");
                                recValue.setOrgFilePath("");
                                recValue.setFileValue(null);
                                recValue.setValue("");
                                // Any queued compression job for this field, matched by field link
                                // name, is stopped, so a finished job cannot write a result back
                                // into the cleared value.
                                for(int i=0;i<FormFragment.getVideoQueue().size();i++){
                                    if (((VideoCompressionManager) FormFragment.getVideoQueue().get(i)).getFieldLinkName().equals(recValue.getField().getFieldName())){
                                        ((VideoCompressionManager) FormFragment.getVideoQueue().get(i)).stopCompression();
                                    }
                                }
                                removeAlertDialog.dismiss();
                            }
                        });
                    }
                }

                // The options dialog closes after any row is tapped, whatever its label.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Only layout type 1 tints disabled edit texts. mutate() keeps the color filter from reaching
     * other views that share the same background drawable state.
     */
    private void setDisabledBackgroundEditText(ProximaNovaEditText editText, boolean isEnabled) {
        if (formLayoutType == 1) {
            if (!isEnabled) {
                Drawable background = editText.getBackground();
                background.mutate();
                background.setColorFilter(getResources().getColor(R.color.disabled_edittext_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                editText.getBackground().clearColorFilter();
            }
        }
    }

    /**
     * A disabled layout intercepts touches and gets a ripple background. Ripple drawables need
     * Lollipop (API 21), so older versions use a selector.
     */
    private void setRippleBackgroundTouchInterceptLinearLayout(TouchInterceptLinearLayout layout, boolean isEnabled) {
        if (!isEnabled) {
            layout.setIntercetpTouch(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
            } else {
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
            }
        } else {
            layout.setBackgroundDrawable(null);
            layout.setIntercetpTouch(false);
        }
    }

    private boolean isJetAirWaysApp() {
        return fragment.getLoadedForm().getAppOwner().equals("exampleowner");
    }

    private FontIconDrawable getDropDownDrawable() {
        FontIconDrawable dropDownDrawable = new FontIconDrawable(mActivity,
                mActivity.getResources().getString(R.string.icon_dropdown), 5,
                mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        dropDownDrawable.setPadding(0, 0, ZCBaseUtil.dp2px(8, mActivity), 0);
        return dropDownDrawable;
    }

    /**
     * Intercepting on ACTION_DOWN routes the rest of the gesture to this view's onTouchEvent,
     * which is where the tap is detected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled fields swallow touches so their children stay inactive
        if (event.getAction() == MotionEvent.ACTION_DOWN && zcField != null && zcField.isDisabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    // Distance between two points, in dp
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return pxToDp((float) Math.sqrt(dx * dx + dy * dy));
    }

    private float pxToDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A short tap on a disabled field shows a snackbar
        if (zcField != null && zcField.isDisabled()) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Press time and position are recorded here and compared on ACTION_UP.
                pressStartTime = System.currentTimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();
                return super.onTouchEvent(event);
            }
            // A tap means the finger was lifted within 1000 ms and moved less than 15 dp. Longer
            // or farther gestures fall through to the default handling.
            if (action == MotionEvent.ACTION_UP && System.currentTimeMillis() - pressStartTime < 1000L
                    && distance(pressedX, pressedY, event.getX(), event.getY()) < 15.0F) {
                // Focus is taken off an edit text so it no longer appears active while the
                // disabled message shows.
                View currentFocus = mActivity.getCurrentFocus();
                if (currentFocus instanceof ProximaNovaEditText) {
                    currentFocus.clearFocus();
                }
                if (fragment != null) {
                    fragment.showSnackbar(v);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The view is built, then tagged with the field name so it can be looked up later. Sections do
     * not get the field_parent id.
     */
    public static ZCFieldlLayoutAndroid getInstance(FormFragment fragment, ZCField field, int formLayoutType) {
        ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(fragment, field, formLayoutType);
        fieldLayout.constructLayout();
        fieldLayout.setTag(field.getFieldName());
        if (!field.getType().equals(ZCFieldType.SECTION)) {
            fieldLayout.setId(R.id.field_parent);
        }
        return fieldLayout;
    }

    /**
     * The new view goes in at the old view's index, so sibling order is kept. oldView must already
     * have a parent.
     */
    public static void removeAndReplaceFieldLayout(View oldView, View newView) {
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        parent.removeViewAt(index);
        parent.addView(newView, index);
    }

    public class JavaScriptInterface {
        JavaScriptInterface(Context context) {}

        @JavascriptInterface
        public void loadUrl(final String urlString) throws ZCException {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is marked for rebuild and the current component is stored before
                    // the URL opens, so the form can be restored on return.
                    zcField.setRebuildRequired(true);
                    fragment.storeCurrentComponentForOpenUrl();
                    ZCBaseUtil.openUrl(urlString, (AppCompatActivity) fragment.getActivity(),
                            fragment.getZOHOUser(), "New window", "", 38, false, null, false,
                            fragment, null, false);
                }
            });
        }

        @JavascriptInterface
        public void handleClickToOptions(final String urlString) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlString));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Adapter for a single-select list. selectionMap holds one entry per position, and at most one
     * entry is true.
     */
    private class ChoiceListViewAdapterSingleSelect extends BaseAdapter{

        List<ZCChoice> choiceList;
        HashMap<Integer, Boolean> selectionMap=new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        boolean isInline=false;
        int formLayoutType;

        public ChoiceListViewAdapterSingleSelect(Context context,List<ZCChoice> choiceList,ZCChoice selectedChoice,boolean isInline,int formLayoutType)
        {
            this.choiceList=choiceList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.isInline=isInline;
            this.formLayoutType=formLayoutType;
            for(int i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoice!=null)
            {
                // indexOf relies on ZCChoice.equals. A selected choice that is not in the list
                // leaves everything unselected.
                int index=this.choiceList.indexOf(selectedChoice);
                if(index!=-1)
                {
                    selectionMap.put(index,true);
                }
            }

        }

        @Override
        public int getCount() {
            return choiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return choiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Tapping the selected row clears it and returns null. Tapping any other row selects only
         * that row and returns its choice. A null result therefore means nothing is selected now.
         */
        public ZCChoice toogleSelect(int rowId)
        {
            // rowId must be a position filled in the constructor; a missing key fails when the
            // null Boolean is unboxed.
            if(selectionMap.get(rowId))
            {
                selectionMap.put(rowId, false);
            }
            else
            {
                int i=0;
                ZCChoice selectedChoice=null;
                for(i=0;i<choiceList.size();i++)
                {
                    if(i==rowId)
                    {
                        selectionMap.put(i, true);
                        selectedChoice=choiceList.get(rowId);
                    }
                    else
                    {
                        selectionMap.put(i, false);
                    }
                }
                return selectedChoice;
            }
            return null;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is chosen only when a row is first inflated. The checkbox is set on every
            // call because recycled rows keep their old checked state.
            if (convertView == null) {
                if(isInline && formLayoutType==1)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
                else if(isInline)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_right_left_inline,null);
                }
                else
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item,null);
                }
            }
            ProximaNovaTextView recText=(ProximaNovaTextView)convertView.findViewById(R.id.recText);
            recText.setText(choiceList.get(position).getDisplayValue());
            CheckBox choiceCheckBox=convertView.findViewById(R.id.choiceCheckBox);
            if(selectionMap.get(position))
            {

                choiceCheckBox.setChecked(true);
            }
            else
            {
                choiceCheckBox.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * Adapter for the rows of the options dialog, showing an icon glyph next to each label.
     */
    public class AlertDialogListviewAdapter extends ArrayAdapter<ValueAndIconPair> {
        private ArrayList<ValueAndIconPair> values;
        private LayoutInflater inflater;

        public AlertDialogListviewAdapter(Context context, ArrayList<ValueAndIconPair> values) {
            super(context, 0, values);
            this.values = values;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.textview_for_adapter, null);
            }
            final ProximaNovaTextView imageSelectionIcon = (ProximaNovaTextView) convertView.findViewById(R.id.image_selection_icon);
            imageSelectionIcon.setText(values.get(position).getIconValue());
            final ProximaNovaTextView itemTextView = (ProximaNovaTextView) convertView.findViewById(R.id.itemTextView);
            itemTextView.setText(values.get(position).getValue());
            return convertView;
        }
    }

    /**
     * A row label together with the icon-font text drawn beside it.
     */
    public static class ValueAndIconPair {
        private String value;
        private String iconValue;
        public ValueAndIconPair(String value, String iconValue) {
            this.value = value;
            this.iconValue = iconValue;
        }
        public String getValue() {
            return value;
        }
        public String getIconValue() {
            return iconValue;
        }
    }

    /**
     * Adapter for a multi-select list. Any number of selectionMap entries can be true at once.
     */
    class ChoiceListViewAdapterMultiselect extends BaseAdapter{

        List<ZCChoice> choiceList;
        HashMap<Integer, Boolean> selectionMap=new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        boolean isInline=false;
        int formLayoutType=0;
        boolean isNewChoiceUI;

        public ChoiceListViewAdapterMultiselect(Context context,List<ZCChoice> choiceList,List<ZCChoice> selectedChoiceList,boolean isInline,int formLayoutType,boolean isNewChoiceUI,boolean changeUIType)
        {
            this.choiceList=choiceList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.isInline=isInline;
            this.formLayoutType=formLayoutType;
            this.isNewChoiceUI=isNewChoiceUI;
            for(int i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoiceList!=null && selectedChoiceList.size()>0)
            {
                for(int j=0;j<selectedChoiceList.size();j++)
                {
                    int index=this.choiceList.indexOf(selectedChoiceList.get(j));
                    if(index!=-1)
                    {
                        selectionMap.put(index, true);
                    }
                }
            }
        }

        /**
         * This does not resize selectionMap. Call setSelectedChoiceList afterwards so the map
         * covers every new position.
         */
        public void setChoiceList(List<ZCChoice> choiceList)
        {
            this.choiceList=choiceList;

        }

        /**
         * All selections are reset and then rebuilt from the given list. Choices not found in
         * choiceList are ignored, and null or empty input leaves nothing selected.
         */
        public void setSelectedChoiceList(List<ZCChoice> selectedChoiceList)
        {
            int i=0;
            for(i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoiceList!=null && selectedChoiceList.size()>0)
            {
                for(int j=0;j<selectedChoiceList.size();j++)
                {
                    int index=this.choiceList.indexOf(selectedChoiceList.get(j));
                    if(index!=-1)
                    {
                        selectionMap.put(index, true);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return choiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void toogleSelect(int rowId)
        {
            if(selectionMap.get(rowId))
            {
                selectionMap.put(rowId, false);
            }
            else
            {
                selectionMap.put(rowId, true);

            }
        }

        /**
         * Choices are returned in list order, not in the order they were toggled.
         */
        public List<ZCChoice> getselectedChoices()
        {
            List<ZCChoice> selectedChoices=new ArrayList<ZCChoice>();
            for(int i=0;i<choiceList.size();i++)
            {
                if(selectionMap.get(i))
                {
                    selectedChoices.add(choiceList.get(i));
                }
            }
            return selectedChoices;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The new choice UI overrides the inline and layout-type checks.
                if(isNewChoiceUI)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
               else if(isInline && formLayoutType==1)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
                else if(isInline)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_right_left_inline,null);
                }
                else
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item,null);
                }
            }
            ProximaNovaTextView recText=(ProximaNovaTextView)convertView.findViewById(R.id.recText);
            recText.setText(choiceList.get(position).getDisplayValue());
            CheckBox choiceCheckBox=convertView.findViewById(R.id.choiceCheckBox);
            if(selectionMap.get(position))
            {
                choiceCheckBox.setChecked(true);
            }
            else
            {
                choiceCheckBox.setChecked(false);

            }
            return convertView;
        }
    }

    /**
     * Restricts typing to an optional minus sign, up to digitsBeforeDot digits, and optionally the
     * decimal separator followed by up to digitsAfterDot digits. With 3 and 2 and a "." separator,
     * "-123.45" is accepted and "1234" is rejected.
     */
    public class CurrencyDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        String finalString="";
        int formatType=0;
        String decimalSeperator="";
        String thousandSeperator="";
        public CurrencyDigitsInputFilter(int digitsBeforeDot, int digitsAfterDot,int formatType) {
            super();
            this.formatType=formatType;
            thousandSeperator=ZCField.getThousandSeparatorForFormat(formatType);
            decimalSeperator=ZCField.getDecimalSeparatorForFormat(formatType);
            // "." is escaped because it is a regex metacharacter. Other decimal separators go into
            // the pattern unchanged.
            mPattern = Pattern.compile("(-|)([0-9]{0,"+digitsBeforeDot+"})||(-|)([0-9]{0,"+digitsBeforeDot+"}("+(decimalSeperator.equals(".") ? "\\." : decimalSeperator)+"[0-9]{0,"+digitsAfterDot+"}))");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            // A deletion arrives as an empty source over a non-empty range.
            if (dstart < dend  && source.equals("")) {
                sb = new StringBuilder(dest.toString());
                sb.deleteCharAt(dstart);
            } else {
                sb = new StringBuilder(dest.toString());
                sb.replace(dstart, dend, source.toString());
            }
            finalString = sb.toString();
            // Typing the thousands separator directly is always rejected.
            if(source.equals(thousandSeperator)){
                return "";
            }
            // For format types other than 0, thousands separators are removed before matching, so
            // grouped text such as "1,234" is checked as "1234".
            if(formatType!=0) {
                finalString = finalString.replace(thousandSeperator, "");
            }
                // ".-" is treated as a lone minus sign, so it passes the pattern.
                if(finalString.equals(".-")){
                finalString="-";
            }
            Matcher matcher = mPattern.matcher(finalString);
            if (!matcher.matches()) {

                return "";
            }
            return null;
        }
    }
}
