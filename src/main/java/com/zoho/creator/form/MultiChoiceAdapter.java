/*
 * Binds a list of choices to check rows for multi-select, user multi-select and checkbox fields,
 * keeping each choice's checked state in a map keyed by choice key. Checked keys come from the
 * selections passed in and from the owning MultiSelectBottomSheetFragment's searched-selected
 * choices. toggleChecked keeps that fragment list in step as rows are flipped. getSelectedItems
 * merges both sources, so selections made outside the current list are also returned.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiChoiceAdapter extends ArrayAdapter<ZCChoice> {

    List<ZCChoice> zcChoices = new ArrayList<ZCChoice>();
    /**
     * setZCChoicesAndSelChoice gives every listed key an entry, which toggleChecked and
     * getSelectedItems rely on when they unbox a lookup.
     */
    private HashMap<String, Boolean> checkedChoice = new HashMap<String, Boolean>();
    private Context context = null;
    boolean isInline = false;
    int formLayoutType;


    private ZCFieldType fieldType;
    private LayoutInflater vi;
    MultiSelectBottomSheetFragment multiSelectFragment;

    public MultiChoiceAdapter(MultiSelectBottomSheetFragment mutliSelectFragment, Context context, List<ZCChoice> zcChoices, List<ZCChoice> seletectedChoices, ZCFieldType fieldType, boolean isInLine, int formLayoutType) {
        super(context, 0, zcChoices);
        this.context = context;
        this.zcChoices = zcChoices;
        this.fieldType = fieldType;
        multiSelectFragment = mutliSelectFragment;
        isInline = isInLine;
        this.formLayoutType = formLayoutType;
        // Called while zcChoices still refers to the list given to super, so the assigning branch
        // runs.
        setZCChoicesAndSelChoice(zcChoices, seletectedChoices);

        if (multiSelectFragment != null && multiSelectFragment.getSearchedSelectedChoices() != null) {
            List<ZCChoice> selChoices = multiSelectFragment.getSearchedSelectedChoices();
            for (int i = 0; i < zcChoices.size(); i++) {
                for (int j = 0; j < selChoices.size(); j++) {
                    if (zcChoices.get(i).getKey().equals(selChoices.get(j).getKey())) {
                        checkedChoice.put(zcChoices.get(i).getKey(), true);
                        break;
                    }
                }
            }
        }
      vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * When handed a different list, refills the existing one in place, so the list ArrayAdapter
     * holds stays in step. The identity check stops it from clearing a list that is also its
     * source. Passed-in selections match keys ignoring case, while the fragment's searched choices
     * must match exactly.
     */
    public void setZCChoicesAndSelChoice(List<ZCChoice> choices, List<ZCChoice> seletedZCChoice) {
        if(zcChoices != null && zcChoices != choices) {
            zcChoices.clear();
            zcChoices.addAll(choices);
        }else{
            zcChoices=choices;
        }
        checkedChoice.clear();
        // A null key maps to false, so a choice without a key reads as unchecked.
        checkedChoice.put(null, false);
        for (int i = 0; i < choices.size(); i++) {
            if (seletedZCChoice != null) {
                for (int j = 0; j < seletedZCChoice.size(); j++) {
                    if (choices.get(i).getKey().equalsIgnoreCase(seletedZCChoice.get(j).getKey())) {
                        checkedChoice.put(choices.get(i).getKey(), true);
                        break;
                    }
                }
            }
            // Keys not matched above get an explicit false.
            if (!checkedChoice.containsKey(choices.get(i).getKey())) {
                checkedChoice.put(choices.get(i).getKey(), false);
            }
        }

        if (multiSelectFragment != null && multiSelectFragment.getSearchedSelectedChoices() != null) {
            List<ZCChoice> selChoices = multiSelectFragment.getSearchedSelectedChoices();
            for (int i = 0; i < choices.size(); i++) {
                for (int j = 0; j < selChoices.size(); j++) {
                    if (choices.get(i).getKey().equals(selChoices.get(j).getKey())) {
                        checkedChoice.put(choices.get(i).getKey(), true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Position must index zcChoices. Unchecking drops the choice from the fragment's searched
     * selections, checking adds it, and then the rows are redrawn.
     */
    public void toggleChecked(int position) {

        if (checkedChoice.get(zcChoices.get(position).getKey())) {
            checkedChoice.put(zcChoices.get(position).getKey(), false);
            if (multiSelectFragment != null) {
                multiSelectFragment.removeSelectedSearchedChoice(zcChoices.get(position));
            }
        } else {
            checkedChoice.put(zcChoices.get(position).getKey(), true);
            if (multiSelectFragment != null) {
                multiSelectFragment.setSearchedSelectedChoices(zcChoices.get(position));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // When no view is recycled, fieldType must be one of these three types, or v stays null;
        // recycled rows skip inflation and are fully rebound below.
        if (v == null) {
            if (fieldType.equals(ZCFieldType.MULTISELECT) || fieldType.equals(ZCFieldType.USERS_MULTISELECT)) {
                v = vi.inflate(R.layout.choice_list_multiselect, null);
            } else if (fieldType.equals(ZCFieldType.CHECKBOXES)) {
                v = vi.inflate(R.layout.choice_list_checkbox, null);
            }
        }

        ZCChoice cho = zcChoices.get(position);
        TextView ct = (TextView) v.findViewById(R.id.recText);
        ct.setText(cho.getDisplayValue());
        CheckBox mcb = (CheckBox) v.findViewById(R.id.choiceCheckBox);
        // A missing entry counts as unchecked. Both branches set the box because a recycled row
        // still carries its previous state.
        Boolean isChecked = checkedChoice.get(cho.getKey());
        if (isChecked != null && isChecked) {
            mcb.setChecked(true);
        } else {
            mcb.setChecked(false);
        }
      // Inline rows get tighter padding and a 0.9 checkbox scale. Only the first row gets 6 dp of
      // top padding, and the else branch resets recycled rows. Layout type 1 uses size 16, types 2
      // and 3 use 14, and other types keep the layout's size.
      if (isInline) {
          ct.setPaddingRelative(ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(9, context), 0, ZCBaseUtil.dp2px(10, context));

          LinearLayout llChoiceList = (LinearLayout) v.findViewById(R.id.choice_list_item);
          if (position == 0) {
              llChoiceList.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0);
          } else  {
              llChoiceList.setPadding(0, 0, 0, 0);
          }
          if (formLayoutType == 1) {
              ct.setTextSize(16);
          } else if (formLayoutType == 2 || formLayoutType == 3) {
              ct.setTextSize(14);
          }
           mcb.setScaleX(0.9f);
           mcb.setScaleY(0.9f);
      }
            return v;
    }

    /**
     * Returns checked choices in list order without duplicates, then appends fragment choices
     * whose key is not already present. For example, list keys a and b with b checked, and a
     * fragment holding b and z, give b then z.
     */
    public ArrayList<ZCChoice> getSelectedItems() {
        ArrayList<ZCChoice> chice = new ArrayList<ZCChoice>();
        for (int i = 0; i < zcChoices.size(); i++) {
            if (checkedChoice.get(zcChoices.get(i).getKey())) {
                if (!chice.contains(zcChoices.get(i))) {
                    chice.add(zcChoices.get(i));
                }
            }
        }
        if (multiSelectFragment != null) {
            List<ZCChoice> selCho = multiSelectFragment.getSearchedSelectedChoices();
            for (int i = 0; i < selCho.size(); i++) {
                boolean found = false;
                for (int j = 0; j < chice.size(); j++) {
                    if (selCho.get(i).getKey().equals(chice.get(j).getKey())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    chice.add(selCho.get(i));
                }
            }
        }

        return chice;
    }

}
