/*
 * Shows each bulk-editable field as a row with its display name and a checkbox, and tracks the
 * checks in a boolean array parallel to the field list. The activity toggles rows by position and
 * counts them. setSelectedFields then syncs the current form's bulk-edit list: checked fields are
 * added, unchecked ones removed, and an external field brings along the form field named after it
 * with an _ID suffix. The checkbox sits on the left unless the theme's position value is 2.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.List;

public class BulkEditArrayAdapter extends ArrayAdapter<ZCField> {
  private LayoutInflater inflater;
  private ViewHolder holder;
  private List<ZCField> zcFields = null;
  /**
   * Indexed like zcFields; its length is fixed in the constructor, so the list must not change
   * size afterwards.
   */
  private boolean[] selectedItem = null;
  /**
   * Captured when the adapter is built; setSelectedFields writes to this form even if the current
   * form changes later.
   */
  private ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
  private boolean isChkBoxPositionRight;
  private float deviceScale = 1.0f;
  public BulkEditArrayAdapter(Context context, List<ZCField> zcFields) {
    super(context, 0, zcFields);
    this.zcFields = zcFields;
    selectedItem = new boolean[zcFields.size()];
    this.zcFields = zcFields;

    for (int i = 0; i < zcFields.size(); i++) {
      selectedItem[i] = false;
    }

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    deviceScale = context.getResources().getDisplayMetrics().density;
    initializeVariableForNewLayout();
  }

  public void toggleChecked(int position) {
    if (selectedItem[position]) {
      selectedItem[position] = false;
    } else {
      selectedItem[position] = true;
    }
    // Redraws the rows so the checkbox shows the new state.
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ZCField zcField = zcFields.get(position);
    View view = convertView;

    if (view == null) {
      view = inflater.inflate(R.layout.list_choice_item_adapter, null);
      holder = new ViewHolder();
      holder.text = (ProximaNovaTextView) view.findViewById(R.id.textview);
      holder.checkBox = (CheckBox)view.findViewById(R.id.list_choice_item_adapter_checkbox);
      holder.text.setTextStyle(ProximaNovaTextStyle.NORMAL);

      // Runs only when a row is first inflated, and recycled rows keep it. The text goes after the
      // box, and the box is pinned to the start with 15, 10, 10, 10 dp margins; at density 3, 15
      // dp becomes (int)(45+0.5) = 45 px.
      if (!isChkBoxPositionRight) {
        RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) holder.text.getLayoutParams();
        textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, holder.checkBox.getId());

        // Start and end rules and relative margins need API 17, so they are added beside the left
        // and right ones only there.
        if (Build.VERSION.SDK_INT >= 17) {
          textViewLayoutParams.addRule(RelativeLayout.END_OF, holder.checkBox.getId());
        }

        holder.text.setPaddingRelative((int) ((7 * deviceScale) + 0.5f),
            (int) ((4 * deviceScale) + 0.5f), (int) ((12 * deviceScale) + 0.5f),
            (int) ((4 * deviceScale) + 0.5f));

        RelativeLayout.LayoutParams checkBoxLayoutParams = (RelativeLayout.LayoutParams) holder.checkBox.getLayoutParams();
        checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (Build.VERSION.SDK_INT >= 17) {
          checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
          checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        checkBoxLayoutParams.setMargins((int) ((15 * deviceScale) + 0.5f), (int) ((10 * deviceScale) + 0.5f),
            (int) ((10 * deviceScale) + 0.5f), (int) ((10 * deviceScale) + 0.5f));
        if (Build.VERSION.SDK_INT >= 17) {
          checkBoxLayoutParams.setMarginStart((int) ((15 * deviceScale) + 0.5f));
          checkBoxLayoutParams.setMarginEnd((int) ((10 * deviceScale) + 0.5f));
        }
      }

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.checkBox = (CheckBox)view.findViewById(R.id.list_choice_item_adapter_checkbox);
    if (holder.text != null) {
      holder.text.setText(zcField.getDisplayName());
    }


    // The check state is always set from the array, so a recycled row never keeps another row's
    // state.
    if (selectedItem[position]) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }
    return view;
  }

  public int getSelectedFieldSize() {
    int count = 0;
    for (int i = 0; i < selectedItem.length; i++) {
      if (selectedItem[i]) {
        ++count;
      }
    }
    return count;
  }

  public void setSelectedFields() {
    for (int i = 0; i < selectedItem.length; i++) {
      if (selectedItem[i]) {
        // A checked external field also adds the form field named fieldName + "_ID", so "Vendor"
        // brings "Vendor_ID"; only the first match is added.
        if (zcFields.get(i).getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
          String externalValueFieldName = zcFields.get(i).getFieldName() + "_ID";
          List<ZCField> fields = zcForm.getFields();
          for (int j = 0; j < fields.size(); j++) {
            ZCField temp = fields.get(j);
            if (temp.getFieldName().equals(externalValueFieldName)) {
              zcForm.addBulkEditField(temp);
              break;
            }
          }
        }
        zcForm.addBulkEditField(zcFields.get(i));
      } else {
        // For an unchecked row, that same object is removed from the bulk-edit list together with
        // its _ID companion, which is looked up by name in that list.
        for (int j = 0; j < zcForm.getBulkEditFields().size(); j++) {
          if (zcForm.getBulkEditFields().get(j) == zcFields.get(i)) {
            ZCField temp = zcForm.getBulkEditFields().get(j);
            if (temp.getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
              String externalValueFieldName = temp.getFieldName() + "_ID";
              List<ZCField> fields = zcForm.getBulkEditFields();
              for (int k = 0; k < fields.size(); k++) {
                ZCField nextTemp = fields.get(k);
                if (nextTemp.getFieldName().equals(externalValueFieldName)) {
                  zcForm.removeBulkEditField(nextTemp);
                  break;
                }
              }
            }
            zcForm.removeBulkEditField(temp);
          }
        }
      }
    }

  }

  private static class ViewHolder {
    ProximaNovaTextView text;
    CheckBox checkBox;
  }

  private void initializeVariableForNewLayout() {
    // Only value 2 skips the left-side layout changes in getView.
    if (ZCTheme.INSTANCE.getFilterGroupScreenCheckBoxPosition() == 2) {
      isChkBoxPositionRight = true;
    } else {
      isChkBoxPositionRight = false;
    }
  }
}
