/*
 * Shows a list of strings as single-choice rows, marking the chosen row with a translucent theme
 * background instead of a radio button. Selection is kept in checkedChoice, keyed by entry text
 * rather than position, so highlighting survives when the owning screen filters the shared list in
 * place. toggleChecked and getCheckedItem update and read that map, and getView paints each row
 * from it.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;
import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater vi;
    private List<String> countryList;
    private Context context;
    /**
     * Maps each entry text to its checked state; entries that are equal in text share one key.
     */
    private HashMap<String, Boolean> checkedChoice = new HashMap<>();

    public CountrySpinnerAdapter(Context context, List<String> list, String selChoice){
        super(context, 0, list);
        this.context = context;
        countryList = list;
        for(int i=0; i< list.size(); i++) {
            // Matching ignores case, so a selChoice of "india" marks "India"; a null selChoice
            // leaves every entry unchecked.
            if(selChoice != null &&  list.get(i).equalsIgnoreCase(selChoice))
                checkedChoice.put(list.get(i),true);
            else
                checkedChoice.put(list.get(i), false);
        }
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public CountrySpinnerAdapter(Context context, List<String> list, String selChoice, int formLayoutType){

        super(context, 0, list);
        this.context = context;
        countryList = list;
        for(int i=0; i< list.size(); i++) {
            if(selChoice != null &&  list.get(i).equalsIgnoreCase(selChoice))
                checkedChoice.put(list.get(i),true);
            else
                checkedChoice.put(list.get(i), false);
        }
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * position indexes the current, possibly filtered, list. Every other checked entry is cleared
     * first, then the target is flipped, so tapping the checked row leaves nothing checked.
     */
    public void toggleChecked(int position){
        Boolean checked;
        for(int i=0; i<countryList.size(); i++) {
            if(!countryList.get(i).equals(countryList.get(position))) {
                checked = checkedChoice.get(countryList.get(i));
                if(checked)
                {
                    checkedChoice.put(countryList.get(i),false);
                }
            }
        }
        checked = checkedChoice.get(countryList.get(position));
        if(checked)
                checkedChoice.put(countryList.get(position), false);
        else
                checkedChoice.put(countryList.get(position), true);
        notifyDataSetChanged();
    }
    /**
     * Returns the first checked entry in current list order. It returns "" when none is found,
     * including when the checked entry has been filtered out of the list.
     */
    public String getCheckedItem(){
        Boolean checked;
        for(int i=0; i<countryList.size(); i++) {
                checked = checkedChoice.get(countryList.get(i));
                if(checked)
                {
                    return countryList.get(i);
                }
        }
        return "";
    }

    public View getView(int position, View convertView, ViewGroup parent){

        // Recycled row views are reused, so every field below is reset on each call.
        if(convertView == null){
            convertView = vi.inflate(R.layout.choice_list_singleselect, null);
        }
        View divider = convertView.findViewById(R.id.divider_for_other_choice);
        LinearLayout linearLayout = convertView.findViewById(R.id.choice_item);
        TextView textView = convertView.findViewById(R.id.recText);
        RadioButton radioButton = convertView.findViewById(R.id.radioButton);
        textView.setText(countryList.get(position));
        // Entries missing from the map read as null and are treated as unchecked.
        Boolean checked = checkedChoice.get(countryList.get(position));
        radioButton.setVisibility(View.GONE);
        if(checked!=null && checked) {
            // Checked rows get the theme colour at 15% alpha; the radio button is always hidden.
            linearLayout.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f));
        } else {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }


        return convertView;
    }
}
