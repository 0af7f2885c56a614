/*
 * Backs a string list with radio buttons in which at most one entry is checked, and tapping the
 * checked entry again unchecks it. The checked flags are keyed by string value rather than
 * position. getView, toggleChecked and getCheckedItem all look up a flag by the row's text, so
 * duplicate strings share one flag.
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

public class AlertDialogListAdapter extends ArrayAdapter<String> {

    private LayoutInflater vi;
    private List<String> values;
    private HashMap<String,Boolean> checkedChoice = new HashMap();

    public AlertDialogListAdapter(Context context, List<String> list) {
        super(context, 0, list);
        this.values = list;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i=0;i<values.size();i++){
            checkedChoice.put(values.get(i), false);
        }
    }


    /**
     * Clears every other value's flag, then flips the tapped value's flag. With values [A, B] and
     * A checked: tapping B gives A false and B true, and tapping B again leaves nothing checked.
     */
    public void toggleChecked(int position) {
        for(int i=0;i<values.size();i++) {
            if(!values.get(i).equals(values.get(position))){
                if(checkedChoice.get(values.get(i))){
                    checkedChoice.put(values.get(i), false);
                }
            }
        }
        if(checkedChoice.get(values.get(position))){
            checkedChoice.put(values.get(position), false);
        }else{
            checkedChoice.put(values.get(position), true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first value in list order whose flag is true, or null when none is checked.
     */
    public String getCheckedItem(){
        for(int i=0;i<values.size();i++){
            if(checkedChoice.get(values.get(i))){
                return values.get(i);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = vi.inflate(R.layout.chooser_list_view, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.chooserNameFormProp);
        textView.setText(values.get(position));

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.chooserRadioButton);
        // A missing map entry counts as unchecked, and every branch sets the button explicitly,
        // which clears state left on a recycled view.
        Boolean value = checkedChoice.get(values.get(position));
        if(value != null) {
            if(value==true){
                radioButton.setChecked(true);
            }else{
                radioButton.setChecked(false);
            }
        }else{
            radioButton.setChecked(false);
        }
        return view;
    }
}
