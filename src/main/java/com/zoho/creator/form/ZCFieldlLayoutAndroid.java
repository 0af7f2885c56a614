package com.zoho.creator.form;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaEditText;
import java.util.ArrayList;

/**
 * One form field rendered as a LinearLayout, bound to its ZCField and to the FormFragment that
 * hosts it.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    /**
     * Static, so one sheet and one tooltip popup are shared by every field layout rather than held
     * per field.
     */
    public static BottomSheetDialogFragment bottomSheetDialogFragment;
    public static PopupWindow toolTipPopUpWindow;
    public boolean isLongPress;
    int formLayoutType;
    private Context context;
    private AlphaAnimation alpha;
    boolean isFileExist;
    private ZCField zcField = null;
    private ZCFormMethodsInterface zcFormMethodInterface = null;
    Display display = null;
    ZCRecordValue recValue = null;
    private boolean isUpdateEnabled = true;
    private FormFragment fragment = null;
    private AppCompatActivity mActivity = null;
    private boolean isImageObtained = true;
    private boolean isBitmapLoaderRunning = false;
    private boolean isManualEntryEnabled = false;
    String targetfile = null;
    LinearLayout fieldLinearlayout = null;
    View v = null;
    private float scale;
    private float pressedX, pressedY;
    private long pressStartTime;
    private ZCRecord subFormRecord;
    int appTheme = -1;
    int cursorDrawableId = -1;
    private int inlineChoiceMaxCount = 5;
    private AlertDialog multiselectAlertDialog;
    private ChoiceListViewAdapterMultiselect multiselectListViewAdapter;
    private boolean isNewChoiceField;
    private boolean isMultiselectPopupVisible = false;
    private PopupWindow multiselectChoicePopUpWindow;

    /**
     * The fragment must be attached and must implement ZCFormMethodsInterface, and its activity
     * must be an AppCompatActivity; otherwise the casts below throw ClassCastException.
     */
    private ZCFieldlLayoutAndroid(FormFragment fragment, ZCField zcField,int viewtype){
        super(fragment.getContext());
        // The result is discarded; the call only creates the shared phone-number utility instance
        // ahead of first use.
        PhoneNumberUtil.getInstance();
        isMultiselectPopupVisible = false;
        isLongPress = false;

        context = fragment.getContext();
        this.fragment = fragment;
        this.zcFormMethodInterface = (ZCFormMethodsInterface)fragment;
        this.mActivity = (AppCompatActivity)fragment.getActivity();
        this.zcField = zcField;
        this.formLayoutType = viewtype;
        if(zcField.getType().equals(ZCFieldType.SUB_FORM)){
            new ArrayList<>();
        }
        isNewChoiceField = true;
    }

    FormFragment getFragment() {
        return fragment;
    }

    public void setSubFormRecord(ZCRecord rec){
        this.subFormRecord= rec;
    }

    /**
     * Tapping the tooltip message moves focus to the field's edit text and requests the keyboard;
     * SHOW_IMPLICIT is only a request, so the system may not show it.
     */
    public void gainFocusOnTapOfToolTipMessage(View toolTipMessageTextView, final ProximaNovaEditText fieldValueEditText) {
        toolTipMessageTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                fieldValueEditText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(fieldValueEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

}
