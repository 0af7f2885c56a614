/*
 * Backs a single-choice list of ZCChoice rows. A map from each choice to a checked flag is rebuilt
 * from a selected choice's key. toggleChecked, deselectOtherChoice and getCheckedItem read or
 * change that map, and getView draws each row from it. The list given to the constructor is also
 * the ArrayAdapter's own list, so new rows are copied into it rather than swapped in. Row
 * appearance depends on whether the list is inline, on formLayoutType, and on the field type,
 * which chooses between a radio button and a tinted background; the allow-other choice, matched by
 * key, is hidden while checked in the non-inline list.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;
import java.util.List;

public class SingleSelectAdapter extends ArrayAdapter<ZCChoice>{
	private Context context;
	private List<ZCChoice> zcChoices;
	/**
	 * Checked state per choice, rebuilt by setZCChoicesAndSelChoice so each listed choice has an
	 * entry that the other methods unbox directly.
	 */
	private HashMap<ZCChoice,Boolean> checkedChoice = new HashMap<ZCChoice,Boolean>();
	private LayoutInflater vi;
	private ZCFieldType fieldType;
	/**
	 * When true, getView applies the compact inline styling and skips the divider and the hiding
	 * of the other choice.
	 */
	boolean isInline = false;
	/**
	 * Picks the inline text size: 1 uses 16 (15 for a checked other choice), 2 and 3 use 14, and
	 * any other value leaves the size unchanged.
	 */
	int formLayoutType;
	    public SingleSelectAdapter(Context context, List<ZCChoice> rowItems,ZCChoice selChoice,boolean isChoiceEditable,ZCFieldType fieldType,boolean isInline,int formLayoutType) {
	        super(context, 0,rowItems);
	        this.context = context;
	        zcChoices = rowItems;
	        this.isInline = isInline;
			// Called with the list already held in zcChoices, so the copy branch is skipped and
			// only the checked map is built.
			setZCChoicesAndSelChoice(zcChoices, selChoice);
			vi =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.fieldType = fieldType;
			this.formLayoutType = formLayoutType;
	    }

		@Override
	    public int getCount() {

	        return zcChoices.size();
	    }
		
		/**
		 * Replaces the rows and checks each row whose key equals the selected choice's key,
		 * ignoring case; a null selection leaves every row unchecked.
		 */
		public void setZCChoicesAndSelChoice(List<ZCChoice> zcChoices2,ZCChoice selChoice){
			// A different list is copied into the existing one, which the ArrayAdapter also holds,
			// so the superclass sees the same rows; passing the same list just keeps it.
			if (zcChoices != null && zcChoices != zcChoices2) {
				zcChoices.clear();
				zcChoices.addAll(zcChoices2);
			} else {
				zcChoices = zcChoices2;
			}
			
			checkedChoice.clear();
			// A null key maps to false, so looking up a null choice gives false rather than null.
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
		 * Unchecks every row not equal to the tapped one, then flips the tapped row. For example,
		 * with rows A, B and C and A checked, tapping C leaves only C checked, and tapping C again
		 * leaves none checked.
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
		        // Redraws the list so radio buttons and backgrounds follow the new state.
		        notifyDataSetChanged();
		 }
		 
		
		/**
		 * Unchecks the row carrying the allow-other-choice key, which getView hides while it is
		 * checked, then redraws.
		 */
		public void deselectOtherChoice(){
			for(int i = 0; i < zcChoices.size(); i++) {
				if (zcChoices.get(i).getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey()) && (checkedChoice.get(zcChoices.get(i)))){
					checkedChoice.put(zcChoices.get(i), false);
				}
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Returns the first checked row in list order, or null when none is checked.
		 */
		public ZCChoice getCheckedItem() {
		    	for(int i = 0; i < zcChoices.size(); i++) {
		        	if(checkedChoice.get(zcChoices.get(i))) {
		        		return zcChoices.get(i);
		        	}
		        }
		    	return null;
		    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still carries the previous row's settings, which is why the branches
			// below set both states of the properties they change.
			if(convertView == null) {
				convertView =  vi.inflate(R.layout.choice_list_singleselect, null);
		    }
			View dividerView = convertView.findViewById(R.id.divider_for_other_choice);
			LinearLayout choiceItemLayout = (LinearLayout) convertView.findViewById(R.id.choice_item);
			TextView recTextView = (TextView)convertView.findViewById(R.id.recText);
			recTextView.setText(zcChoices.get(position).getDisplayValue());
			RadioButton button = (RadioButton) convertView.findViewById(R.id.radioButton);
			Boolean checkValue = checkedChoice.get(zcChoices.get(position));
			// In the non-inline list, the other-choice row gets a divider and 8dp top and bottom
			// margins, and is hidden entirely while it is checked.
			if(this.isInline == false) {
				if(zcChoices.get(position).getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())){
					dividerView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) choiceItemLayout.getLayoutParams();
					params.setMargins(0, ZCBaseUtil.dp2px(8, context), 0, ZCBaseUtil.dp2px(8, context));
				} else {
					dividerView.setVisibility(View.GONE);
					LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) choiceItemLayout.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
				}
				if((checkValue != null && checkValue) && (zcChoices.get(position).getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey()))){
					choiceItemLayout.setVisibility(View.GONE);
				} else {
					choiceItemLayout.setVisibility(View.VISIBLE);
				}
			}
			// In the inline list, the first row gets 6dp top padding, the text gets fixed padding,
			// the radio button is shrunk to 90%, and a checked other choice is drawn in a dimmer
			// text colour.
			if(isInline){
				if (position == 0) {
					choiceItemLayout.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0);
				} else {
					choiceItemLayout.setPadding(0, 0, 0, 0);
				}
				recTextView.setPaddingRelative(ZCBaseUtil.dp2px(3, context), ZCBaseUtil.dp2px(9, context), 0, ZCBaseUtil.dp2px(10, context));
				if(formLayoutType==1) {
					if((checkValue != null && checkValue) && (zcChoices.get(position).getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey()))){
						recTextView.setTextSize(15);
					}else {
						recTextView.setTextSize(16);
					}
				}else if(formLayoutType==2 || formLayoutType==3){
					recTextView.setTextSize(14);
				}
				button.setScaleX(0.9f);
				button.setScaleY(0.9f);
				if((checkValue != null && checkValue) && (zcChoices.get(position).getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey()))){
					recTextView.setTextColor(Color.parseColor("#99000000"));
				} else {
					recTextView.setTextColor(Color.parseColor("#000000"));
				}
			}
			
			// Dropdown, users and integration fields show no radio button; the checked row is
			// marked with the theme colour at 15% alpha instead.
			if(fieldType.equals(ZCFieldType.DROPDOWN) || fieldType.equals(ZCFieldType.USERS) || fieldType.equals(ZCFieldType.INTEGRATION)) {
				button.setVisibility(View.GONE);
				if (checkValue!=null && checkValue) {
					choiceItemLayout.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f));
				} else {
					choiceItemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				}
			} else {
				// Other field types mark the checked row with its radio button.
				if(checkValue != null && checkValue) {				  
					button.setChecked(true);
				} else {              
					button.setChecked(false);
				}
			}
			return convertView;
		 }
		 
        @Override
        public ZCChoice getItem(int position) {
            return zcChoices.get(position);
        }
}
