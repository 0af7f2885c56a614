/*
 * Runs the delayed toggle posted by SubformEntryClickListener for one subform entry. It looks up
 * the record at the stored position from the fragment's baseSubFormField and the form built for
 * that record. It then either collapses the open entry to a formatted one-line summary, or builds
 * one field view per form field and expands the entry. While building, any pending validation
 * error on a field's record value is shown on that view's alert and background tint, then cleared.
 * All views and fragment state come through the listener's fields. Expanding also schedules a
 * scroll and a re-enable, each 520 ms later.
 */
package com.zoho.creator.form;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.DelayAutoCompleteTextView;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.List;

class SubformEntryToggler
  implements Runnable
{
  /**
   * Both fields hold the same listener object; run() reads everything through clickListener.
   */
  final SubformEntryClickListener clickListener;
  final SubformEntryClickListener listener;
  /**
   * This is the child index captured when the entry was tapped, used here as the index into the
   * subform entries.
   */
  final int position;

  SubformEntryToggler(SubformEntryClickListener clickListener, int position)
  {
    this.clickListener = clickListener;
    this.listener = clickListener;
    this.position = position;
  }
  
  // Collapses the subform entry when its fields are shown, otherwise builds the field views and expands it.
  public void run()
  {
    // The fields container is looked up inside this entry's own layout, so other entries'
    // containers are never touched.
    LinearLayout subformFieldsLinerLayout = (LinearLayout)this.clickListener.subFormEntrieLayout.findViewById(R.id.subFormFieldsLinearLayout);
    ZCRecord subformRecord = this.clickListener.fragment.baseSubFormField.getSubFormEntry(this.position);
    // The record's form supplies the fields to build when expanding. It may be null, a case
    // handled further down.
    ZCForm recordForm = this.clickListener.fragment.baseSubFormField.getSubFormNewFlow(subformRecord);
    // A visible fields container means the entry is open and this
    // run collapses it.
    if (subformFieldsLinerLayout.getVisibility() == View.VISIBLE)
    {
      LinearLayout subFormLayout = (LinearLayout)this.clickListener.subFormEntrieLayout.findViewById(R.id.recordsValueLayout);
      RelativeLayout subformEntrieLayout = (RelativeLayout)this.clickListener.subFormEntrieLayout.findViewById(R.id.recordLayoutContainer);
      
      // The summary text is built from the record so the collapsed row shows the current values,
      // not what it showed before expanding.
      String subformEntryValue = FormFragment.getFormattedRecordValueSubform(subformRecord);
      // The target height rounds scale × 67 to the nearest int. For example, scale 1.5 gives 100.5
      // + 0.5 = 101.0, which becomes 101.
      this.clickListener.fragment.collapesAnimationSubform(this.clickListener.subFormEntrieLayout, subFormLayout, (int)(FormFragment.scale * 67.0F + 0.5F), subformFieldsLinerLayout, subformEntrieLayout, true, subformEntryValue);
    }
    else
    {
      LinearLayout recordRootLayout = (LinearLayout)this.clickListener.subFormEntrieLayout.findViewById(R.id.subformEntryContainer);
      // An entry that was marked as errored gets its normal background back, and its flag is
      // cleared once it is opened. Reopening it later therefore shows no error background.
      if (subformRecord.isRecordError())
      {
        recordRootLayout.setBackgroundResource(R.drawable.subform_entry_bg);
        subformRecord.setRecordError(false);
      }
      // With no form for the record nothing is built and the fields container stays hidden. Only
      // the timer in SubformEntryReenabler re-enables the entry then.
      if (recordForm != null)
      {
        // Field views are added in the order the form lists its fields, so the on-screen order
        // follows the form.
        List<ZCField> fields = recordForm.getFields();
        int size = fields.size();
        for (int i = 0; i < size; i++)
        {
          ZCField field = fields.get(i);
          // Each view is built for the fragment's loaded form layout type, and that same value
          // decides the error tinting below.
          ZCFieldlLayoutAndroid fieldLayout = ZCFieldlLayoutAndroid.getInstance(this.clickListener.fragment, field, this.clickListener.fragment.loadedForm.getFormLayoutType());
          
          fieldLayout.setFocusable(true);
          fieldLayout.setFocusableInTouchMode(true);
          fieldLayout.setClickable(true);
          // Links the view to this subform record so edits in it apply to that record.
          fieldLayout.setSubFormRecord(subformRecord);
          
          ZCRecordValue recordValue = field.getRecordValue();
          // Fields with no record value, or with no error, skip all alert handling and are only
          // added to the layout.
          if ((recordValue != null) && (recordValue.isErrorOccured()))
          {
            LinearLayout errorView = null;
            ProximaNovaEditText editText = null;
            // For a name field, the first part whose display name appears in the message gets the
            // alert. The test order is prefix, first, last, then suffix. If none match, errorView
            // stays null, no alert shows, and the error is still cleared below.
            if (field.getType() == ZCFieldType.NAME)
            {
              String errorMsg = recordValue.getErrorMessage();
              ProximaNovaEditText fieldValueEditTextPrefix = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextPrefix);
              ProximaNovaEditText fieldValueEditTextFirstName = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextFirstName);
              ProximaNovaEditText fieldValueEditTextLastName = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextLastName);
              ProximaNovaEditText fieldValueEditTextSuffix = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextSuffix);
              LinearLayout layoutMandatoryAlertViewPrefix = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewPrefix);
              LinearLayout layoutMandatoryAlertViewFirstName = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewFirstName);
              LinearLayout layoutMandatoryAlertViewLastName = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewLastName);
              LinearLayout layoutMandatoryAlertViewSuffix = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewSuffix);
              
              // Old tints and alerts on all four parts are removed first, so only the part chosen
              // now shows an error.
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextPrefix);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextFirstName);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextLastName);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextSuffix);
              
              layoutMandatoryAlertViewPrefix.setVisibility(View.GONE);
              layoutMandatoryAlertViewFirstName.setVisibility(View.GONE);
              layoutMandatoryAlertViewLastName.setVisibility(View.GONE);
              layoutMandatoryAlertViewSuffix.setVisibility(View.GONE);
              // The match is a plain substring test on the error message. If one display name is
              // contained in another, the earlier check wins.
              if (errorMsg.contains(field.getPrefixDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewPrefix);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextPrefix);
              }
              else if (errorMsg.contains(field.getFirstNameDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewFirstName);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextFirstName);
              }
              else if (errorMsg.contains(field.getLastNameDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewLastName);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextLastName);
              }
              else if (errorMsg.contains(field.getSuffixDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewSuffix);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextSuffix);
              }
              // The full error message is shown under the chosen part. The tint is applied only
              // when the form layout type is 1.
              if (errorView != null)
              {
                errorView.setVisibility(View.VISIBLE);
                ProximaNovaTextView mandatoryAlertTextView = (ProximaNovaTextView)errorView.findViewById(R.id.mandatoryAlertTextView);
                if (mandatoryAlertTextView != null)
                {
                  mandatoryAlertTextView.setVisibility(View.VISIBLE);
                  mandatoryAlertTextView.setText(errorMsg);
                }
                if ((editText != null) && (this.clickListener.fragment.loadedForm.getFormLayoutType() == 1))
                {
                  Drawable errorDrawable = editText.getBackground();
                  errorDrawable.mutate();
                  errorDrawable.setColorFilter(this.clickListener.fragment.getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
                }
              }
            }
            else if (field.getType() == ZCFieldType.ADDRESS)
            {
              ProximaNovaEditText fieldValueEditTextAddressLine1 = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextAddressLine1);
              DelayAutoCompleteTextView fieldValueAutoCompleteTextView = (DelayAutoCompleteTextView)fieldLayout.findViewById(R.id.fieldValueAutoCompleteTextView);
              
              ProximaNovaEditText fieldValueEditTextAddressLine2 = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextAddressLine2);
              
              ProximaNovaEditText fieldValueEditTextCity = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextCity);
              
              ProximaNovaEditText fieldValueEditTextState = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextState);
              
              ProximaNovaEditText fieldValueEditTextPostalCode = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextPostalCode);
              
              ProximaNovaEditText fieldValueEditTextCountry = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextCountry);
              
              LinearLayout layoutMandatoryAlertViewAddressLine1 = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewAddressLine1);
              
              LinearLayout layoutMandatoryAlertViewAddressLine2 = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewAddressLine2);
              
              LinearLayout alertViewCity = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewCity);
              
              LinearLayout alertViewState = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewState);
              
              LinearLayout alertViewPostalCode = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewPostalCode);
              
              LinearLayout alertViewCountry = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewCountry);
              
              // The auto-complete view is cleared too, so a tint left from an earlier
              // search-enabled error is removed.
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextAddressLine1);
              this.clickListener.fragment.clearColorFiter(fieldValueAutoCompleteTextView);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextAddressLine2);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextCity);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextState);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextPostalCode);
              this.clickListener.fragment.clearColorFiter(fieldValueEditTextCountry);
              
              layoutMandatoryAlertViewAddressLine1.setVisibility(View.GONE);
              layoutMandatoryAlertViewAddressLine2.setVisibility(View.GONE);
              alertViewCity.setVisibility(View.GONE);
              alertViewState.setVisibility(View.GONE);
              alertViewPostalCode.setVisibility(View.GONE);
              alertViewCountry.setVisibility(View.GONE);
              if (recordValue.getErrorMessage().contains(field.getAddressLine1DisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewAddressLine1);
                // With search enabled and layout type 1, the auto-complete view is tinted here and
                // editText stays null, so the shared tint step below is skipped. With search
                // enabled under another layout type, editText is set, but the layout check below
                // still leaves it untinted.
                if ((field.isSearchEnabled()) && (this.clickListener.fragment.loadedForm.getFormLayoutType() == 1))
                {
                  Drawable errorDrawable = fieldValueAutoCompleteTextView.getBackground();
                  errorDrawable.mutate();
                  errorDrawable.setColorFilter(this.clickListener.fragment.getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
                }
                else
                {
                  editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextAddressLine1);
                }
              }
              else if (recordValue.getErrorMessage().contains(field.getAddressLine2DisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewAddressLine2);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextAddressLine2);
              }
              else if (recordValue.getErrorMessage().contains(field.getDistrictCityDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewCity);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextCity);
              }
              else if (recordValue.getErrorMessage().contains(field.getStateProvinceDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewState);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextState);
              }
              else if (recordValue.getErrorMessage().contains(field.getPostalCodeDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewPostalCode);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextPostalCode);
              }
              else if (recordValue.getErrorMessage().contains(field.getCountryDisplayName()))
              {
                errorView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertViewCountry);
                editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextCountry);
              }
              // A message that names no address part leaves errorView null, so nothing is shown,
              // and the error is still cleared.
              if (errorView != null)
              {
                errorView.setVisibility(View.VISIBLE);
                ProximaNovaTextView mandatoryAlertTextView = (ProximaNovaTextView)errorView.findViewById(R.id.mandatoryAlertTextView);
                if (mandatoryAlertTextView != null)
                {
                  mandatoryAlertTextView.setVisibility(View.VISIBLE);
                  mandatoryAlertTextView.setText(recordValue.getErrorMessage());
                }
                if ((editText != null) && (this.clickListener.fragment.loadedForm.getFormLayoutType() == 1))
                {
                  Drawable errorDrawable = editText.getBackground();
                  errorDrawable.mutate();
                  errorDrawable.setColorFilter(this.clickListener.fragment.getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
                }
              }
              recordValue.setErrorOccured(false);
              recordValue.setErrorMessage("");
            }
            else if (field.getType() == ZCFieldType.PHONE_NUMBER)
            {
              // For phone numbers, only the number input is tinted. The alert is shown with the
              // full message, and no earlier tint is cleared first.
              ProximaNovaEditText dialCodeEditText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextDialCode);
              ProximaNovaEditText phoneNumberEditText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditTextPhoneNumber);
              // The tint depends on layout type 1, and a missing number view simply skips it.
              if ((this.clickListener.fragment.loadedForm.getFormLayoutType() == 1) && 
                (phoneNumberEditText != null))
              {
                Drawable dialCodeErrorDrawable = phoneNumberEditText.getBackground();
                dialCodeErrorDrawable.mutate();
                dialCodeErrorDrawable.setColorFilter(this.clickListener.fragment.getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
              }
              LinearLayout mandatoryAlertView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertView);
              if (mandatoryAlertView != null)
              {
                mandatoryAlertView.setVisibility(View.VISIBLE);
                
                ProximaNovaTextView mandatoryAlertTextView = (ProximaNovaTextView)fieldLayout.findViewById(R.id.mandatoryAlertTextView);
                if (mandatoryAlertTextView != null)
                {
                  mandatoryAlertTextView.setVisibility(View.VISIBLE);
                  mandatoryAlertTextView.setText(recordValue.getErrorMessage());
                }
              }
            }
            else
            {
              // Every other field type uses the single generic value input. Any old tint is
              // cleared before the new one is applied, so filters do not stack.
              editText = (ProximaNovaEditText)fieldLayout.findViewById(R.id.fieldValueEditText);
              if (editText != null) {
                this.clickListener.fragment.clearColorFiter(editText);
              }
              if ((editText != null) && (this.clickListener.fragment.loadedForm.getFormLayoutType() == 1))
              {
                Drawable errorDrawable = editText.getBackground();
                errorDrawable.mutate();
                errorDrawable.setColorFilter(this.clickListener.fragment.getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
              }
              // Unlike the other branches, these two views are used without a null check, so the
              // field layout must contain both.
              LinearLayout mandatoryAlertView = (LinearLayout)fieldLayout.findViewById(R.id.mandatoryAlertView);
              
              ProximaNovaTextView mandatoryAlertTextView = (ProximaNovaTextView)fieldLayout.findViewById(R.id.mandatoryAlertTextView);
              
              mandatoryAlertTextView.setText(recordValue.getErrorMessage());
              
              mandatoryAlertView.setVisibility(View.VISIBLE);
            }
            // The error is cleared once it has been shown, so collapsing and reopening the entry
            // does not show it again.
            recordValue.setErrorOccured(false);
            recordValue.setErrorMessage("");
          }
          // The view goes into the fields container while that container is still hidden. It is
          // shown only after every field has been added.
          subformFieldsLinerLayout.addView(fieldLayout);
        }
        // The fragment's collapse routine is run over the whole entries container before this
        // entry is shown.
        this.clickListener.fragment.collapseExpandedSubform(this.clickListener.containerSubformEntries, true);
        // The height is measured while the fields container is still hidden, so
        // expandAnimationSubform receives the entry's collapsed height as its start.
        int heightTemp = this.clickListener.subFormEntrieLayout.getHeight();
        subformFieldsLinerLayout.setVisibility(View.VISIBLE);
        // Layout types 2 and 3 drop the container padding and show the entry's bottom view; other
        // layout types keep the padding.
        if ((this.clickListener.fragment.loadedForm.getFormLayoutType() == 2) || (this.clickListener.fragment.loadedForm.getFormLayoutType() == 3))
        {
          subformFieldsLinerLayout.setPadding(0, 0, 0, 0);
          LinearLayout typeTwoLayoutBottomView = (LinearLayout)this.clickListener.subFormEntrieLayout.findViewById(R.id.rightLeftLayoutBottomView);
          
          typeTwoLayoutBottomView.setVisibility(View.VISIBLE);
        }
        this.clickListener.fragment.expandAnimationSubform(this.clickListener.subFormEntrieLayout, heightTemp, true);
        // The scroll runs after the 520 ms expand, so it uses the entry's final size.
        new Handler().postDelayed(new SubformEntryScroller(this), 520L);
        
        // This second re-enable fires 520 ms after the expand starts, the same span
        // SubformEntryClickListener waits after the click.
        Handler handlerTemp1 = new Handler();
        // The views are also re-enabled by the reenabler that the listener posted. Both calls set
        // the same state, so whichever runs first frees the row.
        handlerTemp1.postDelayed(new Runnable()
        {
          public void run()
          {
            SubformEntryToggler.this.clickListener.recordsValueLayout.setEnabled(true);
            SubformEntryToggler.this.clickListener.recordValuesTextView.setEnabled(true);
          }
        }, 520L);
      }
    }
  }
}
