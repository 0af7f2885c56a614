/*
 * Lists the choices selected in the multi-select record value stored under "choiceValue" in the
 * shared user-object store. A tap on a row removes that choice and writes the shorter list back to
 * the record value.
 */
package com.zoho.creator.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;

/**
 * The selected choices of the multi-select field in "choiceValue"; a tap removes the choice from
 * the selection.
 */
public class DeleteMultipleChoiceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ZCRecordValue recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
		// A copy, so removing rows leaves the list the record value returned untouched until
		// setChoiceValues below.
		final ArrayList<ZCChoice> selected = new ArrayList<ZCChoice>(recordValue.getChoiceValues());
		ListView listView = new ListView(getContext());
		final ArrayAdapter<ZCChoice> adapter = new ArrayAdapter<ZCChoice>(getContext(), android.R.layout.simple_list_item_1, selected) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows show the choice's display value, not its toString text.
				View view = super.getView(position, convertView, parent);
				((TextView) view).setText(selected.get(position).getDisplayValue());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes this same list, which backs the adapter, so the rows and the list
			// stay in step; e.g. tapping row 1 of [A, B, C] leaves [A, C].
			selected.remove(position);
			// A fresh copy is handed over, so later taps change only the local list until the next
			// write.
			recordValue.setChoiceValues(new ArrayList<ZCChoice>(selected));
			adapter.notifyDataSetChanged();
		});
		return listView;
	}
}
