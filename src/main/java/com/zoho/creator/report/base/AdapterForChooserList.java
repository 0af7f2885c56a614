/*
 * Backs a single-choice list of strings in which each row shows the text and a radio button. The
 * constructor checks the row whose text equals the current string, in a map from position to flag.
 * toggleChecked moves the check to one row and redraws, and getView reads the map to set each
 * radio button. getSelectedString turns the checked position back into text, or falls back to the
 * initial string when no row is checked.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class AdapterForChooserList extends ArrayAdapter<String> {

    private List<String> chooserList;
    private LayoutInflater vi;
    /**
     * Starts at -1, meaning no row is chosen. getSelectedPosition only overwrites it when a flag
     * is true and never resets it.
     */
    private int selPos = -1;
    private HashMap<Integer,Boolean> checked = new HashMap();
    String currentString;

    public AdapterForChooserList(Context context, List<String> list,String currentString) {
        super(context, 0, list);
        this.chooserList = list;
        this.currentString = currentString;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setInitialValue();
    }

    public void setInitialValue(){
        for(int i=0;i<chooserList.size();i++){
            checked.put(i, false);
        }
        // currentString must be non-null because equals is called on it. If several entries equal
        // it, each is checked and selPos ends on the last one.
        for(int i=0;i<chooserList.size();i++){
            if(currentString.equals(chooserList.get(i))){
                checked.put(i, true);
                selPos = i;
            }
        }
    }

    public int getSelectedPosition(){
        // Scans every flag, so the last checked position wins. With nothing checked, selPos keeps
        // its earlier value, which is -1 at first.
        for(int i=0;i<checked.size();i++){
            if(checked.get(i)){
                selPos = i;
            }
        }
        return selPos;
    }

    public void toggleChecked(int position) {
        for(int i=0;i<chooserList.size();i++) {
            if(i!=position){
                checked.put(i, false);
            }else{
                checked.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        return checked.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = vi.inflate(R.layout.chooser_list_view, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.chooserNameFormProp);
        textView.setText(chooserList.get(position));

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.chooserRadioButton);
        radioButton.setBackground(null);
        // Clears the button before applying the flag because convertView may be a recycled row
        // that still shows another row's state.
        radioButton.setChecked(false);
        if (checked.get(position)) {
            radioButton.setChecked(true);
        }
        return view;
    }


    public String getSelectedString(){
        int position = getSelectedPosition();
        // For example, if nothing matched at construction and nothing was toggled, the position is
        // -1 and the original currentString is returned.
        return position >= 0 ? chooserList.get(position) : currentString;
    }
}
