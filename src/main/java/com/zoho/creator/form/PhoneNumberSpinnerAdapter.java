/*
 * Backs the country picker list: each row shows a country name and dial code, and the checked
 * country is highlighted with the theme color at 15% alpha. Checked state is a map from Country to
 * Boolean, filled in the constructor for every country in the initial list. toggleChecked and
 * getCheckedItem index into countriesList, the same list the activity filters, so positions refer
 * to the rows currently shown.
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

import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;
import java.util.List;

public class PhoneNumberSpinnerAdapter extends ArrayAdapter<Country> {

    private List<Country> countriesList;
    private HashMap<Country, Boolean> checkedChoice = new HashMap<Country, Boolean>();
    private LayoutInflater vi;
    private Context context;

    /**
     * Checks the country whose name equals the given country's name and unchecks all others; with
     * a null country nothing is checked.
     */
    public PhoneNumberSpinnerAdapter(Context context, List<Country> countriesList, Country country) {
        super(context, 0, countriesList);
        this.context = context;
        this.countriesList = countriesList;
        for(int i=0;i<countriesList.size();i++){
            if(country!=null && countriesList.get(i).getName().equals(country.getName())) {
                checkedChoice.put(countriesList.get(i), true);
            } else {
                checkedChoice.put(countriesList.get(i), false);
            }
        }
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unchecks every other country in the current list, then flips pos, so tapping the checked row
     * leaves none checked. Countries outside the current, possibly filtered, list keep their
     * state.
     */
    public void toggleChecked(int pos){
        for(int i=0;i<countriesList.size();i++){
            if(!countriesList.get(i).equals(countriesList.get(pos))){
                if(checkedChoice.get(countriesList.get(i))){
                    checkedChoice.put(countriesList.get(i), false);
                }
            }
        }
        if(checkedChoice.get(countriesList.get(pos))){
            checkedChoice.put(countriesList.get(pos),false);
        }else{
            checkedChoice.put(countriesList.get(pos), true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first checked country in the current list, or null; a checked country hidden by
     * the filter is not found.
     */
    public Country getCheckedItem(){
        for(int i=0;i<countriesList.size();i++){
            if(checkedChoice.get(countriesList.get(i))){
                return countriesList.get(i);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = vi.inflate(R.layout.phonenumber_list_item, null);
        }
        LinearLayout choiceItemLayout = (LinearLayout) view.findViewById(R.id.choice_item);
        TextView textviewCountryName = (ProximaNovaTextView) view.findViewById(R.id.textviewCountryName);
        TextView textviewCountryCode = (ProximaNovaTextView) view.findViewById(R.id.textviewCountryCode);
        textviewCountryName.setText(countriesList.get(position).getName());
        textviewCountryCode.setText(countriesList.get(position).getDialCode());
        RadioButton radioButton=(RadioButton) view.findViewById(R.id.radioButton);
        // Selection is shown by row background, not by the radio button.
        radioButton.setVisibility(View.GONE);
        Boolean checked = checkedChoice.get(countriesList.get(position));
        // The null check covers a country with no entry in the map.
        if (checked != null && checked) {
            choiceItemLayout.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f));
        } else {
            choiceItemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        return view;
    }
}
