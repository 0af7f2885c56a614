/*
 * Shows every choice of the shared record value as a checkable list and writes the new selection
 * back to that record value on each tap, so no result has to be returned.
 */
package com.zoho.creator.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every choice of the multi-select field in "choiceValue", checked when selected; a tap adds or
 * removes the choice from the field's selected values.
 */
public class MultiSelectFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ZCRecordValue recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
		final List<ZCChoice> choices = recordValue.getChoices();
		final ListView listView = new ListView(getContext());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<ZCChoice>(getContext(), android.R.layout.simple_list_item_multiple_choice, choices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The multiple-choice row layout is a checked text view, so the cast holds; its
				// text is set to the display value instead of the choice's toString.
				View view = super.getView(position, convertView, parent);
				((android.widget.TextView) view).setText(choices.get(position).getDisplayValue());
				return view;
			}
		});
		for (int i = 0; i < choices.size(); i++) {
			listView.setItemChecked(i, recordValue.getChoiceValues().contains(choices.get(i)));
		}
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The list has already flipped the tapped row's check state before this runs, so
			// isItemChecked gives the new state; a fresh list is built from the current values and
			// set back.
			ArrayList<ZCChoice> selected = new ArrayList<ZCChoice>(recordValue.getChoiceValues());
			if (listView.isItemChecked(position)) {
				selected.add(choices.get(position));
			} else {
				selected.remove(choices.get(position));
			}
			recordValue.setChoiceValues(selected);
		});
		return listView;
	}
}
