/*
 * Backs the single-choice list of a choice-picking screen, keeping a checked flag per ZCChoice in
 * a map that setZCChoicesAndSelChoice rebuilds from a selected choice's key. toggleChecked leaves
 * only the tapped row possibly checked and reports the result to the hosting
 * SingleSelectChoiceActivity, so the adapter's Context must be that activity. getView inflates one
 * of three row layouts by formLayoutType and shows the checked state with a radio button for
 * layout 1 or a tick image otherwise.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.HashMap;
import java.util.List;

public class SingleSelectChoiceAdapter extends ArrayAdapter<ZCChoice>{
	private Context context;
	private List<ZCChoice> zcChoices;
	private HashMap<ZCChoice,Boolean> checkedChoice = new HashMap<ZCChoice,Boolean>();
	private LayoutInflater vi;
	/**
	 * Set once in the constructor and never changed, so views recycled by this adapter always
	 * match the layout getView would inflate.
	 */
	private int formLayoutType;
	/**
	 * When true, layout 1 rows hide their radio button.
	 */
	private boolean isCRM = false;
	
    public SingleSelectChoiceAdapter(Context context, List<ZCChoice> rowItems,ZCChoice selChoice, int formLayoutType, boolean isCRM) {
        super(context, 0,rowItems);
        this.context = context;
        zcChoices = rowItems;
        this.formLayoutType = formLayoutType;
		setZCChoicesAndSelChoice(zcChoices, selChoice);
		vi =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isCRM = isCRM;
    }
    
    @Override
    public int getCount() {

        return zcChoices.size();
    }
	
	/**
	 * Copies a different list into the existing one, which the ArrayAdapter also holds, then
	 * checks each row whose key equals the selection's key, ignoring case; a null selection checks
	 * none.
	 */
	public void setZCChoicesAndSelChoice(List<ZCChoice> zcChoices2,ZCChoice selChoice){
		if (zcChoices != null && zcChoices != zcChoices2) {
			zcChoices.clear();
			zcChoices.addAll(zcChoices2);
		} else {
			zcChoices = zcChoices2;
		}
		checkedChoice.clear();
		// A null key maps to false, so a null lookup yields false.
		checkedChoice.put(null, false);        
		for(int i = 0; i < zcChoices2.size(); i++) {
			if (selChoice != null && zcChoices2.get(i).getKey().equalsIgnoreCase(selChoice.getKey())) {
				checkedChoice.put(zcChoices2.get(i), true);
			} else {
				checkedChoice.put(zcChoices2.get(i), false);            
			}
		}
	}
	
	/**
	 * Unchecks every row not equal to the tapped one and flips the tapped row, so tapping the
	 * already checked row clears the selection.
	 */
	public void toggleChecked(int position) {
	    	Boolean b = false;
	    	for(int j = 0; j < zcChoices.size(); j++) {
	        	if((zcChoices.get(j).equals(zcChoices.get(position)) == false && checkedChoice.get(zcChoices.get(j))) == true) {
	        		checkedChoice.put(zcChoices.get(j), b);
	        		
	        	}
	        }
	        if (checkedChoice.get(zcChoices.get(position))){
	        	checkedChoice.put(zcChoices.get(position), b);
	        	
	        } else{
	        	checkedChoice.put(zcChoices.get(position), true);
	        	
	        }
	        // Tells the activity the first checked row, or null when none is checked: each
	        // unchecked row before it sends null, and the break stops at the checked one. An empty
	        // list makes no call.
	        for(int i = 0; i <zcChoices.size();i++){
				if (checkedChoice.get(zcChoices.get(i))){
					((SingleSelectChoiceActivity) context).setSearchedSelectedChoices(this.zcChoices.get(i));
					break;
				}else{
					((SingleSelectChoiceActivity) context).setSearchedSelectedChoices(null);
				}
			}
	        notifyDataSetChanged();
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			// The layout is chosen only when inflating: 3 uses the new form layout, 1 the
			// radio-button item, and any other value the tick item.
			if(formLayoutType==3) {
				view =  vi.inflate(R.layout.single_select_item_new_form_layout, null);
			}else if(formLayoutType==1) {
				view = vi.inflate(R.layout.android_choice_list_item, null);
			}else {
				view =  vi.inflate(R.layout.choice_single_select, null);
			}
			
	    }
		TextView recTextView = (TextView)view.findViewById(R.id.recText);
		recTextView.setText(zcChoices.get(position).getDisplayValue());
		if(formLayoutType==1) {
			RadioButton button = (RadioButton) view.findViewById(R.id.radioButton);
			// CRM lists in layout 1 show no radio button, so their checked state is not drawn.
			if(isCRM) {
				button.setVisibility(View.GONE);
			}else {
				Boolean checkValue = checkedChoice.get(zcChoices.get(position));
				if(checkValue != null && checkValue) {				  
					button.setChecked(true);
				} else {
					button.setChecked(false);
				}
			}
			
		}else {
			// Other layouts mark the checked row with a tick; INVISIBLE rather than GONE keeps the
			// tick's space so row text stays aligned.
			Boolean checkValue = checkedChoice.get(zcChoices.get(position));
			if(checkValue) {				  
				view.findViewById(R.id.tickImg).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.tickImg).setVisibility(View.INVISIBLE);
			}
		}
		
		
		return view;
	 }
	 
    @Override
    public ZCChoice getItem(int position) {
        return zcChoices.get(position);
    }
     
}
