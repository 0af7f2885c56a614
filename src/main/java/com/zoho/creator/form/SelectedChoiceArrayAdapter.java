/*
 * Renders the picked choices as plain text rows, reusing the choice row layouts with their check
 * or tick marker hidden.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.List;

/**
 * The choices already picked in a multi-select field, one text row each.
 */
public class SelectedChoiceArrayAdapter extends ArrayAdapter<ZCChoice> {

	private final int formLayoutType;

	public SelectedChoiceArrayAdapter(Activity activity, List<ZCChoice> choices, int formLayoutType) {
		// With resource 0 the parent class never inflates rows itself, so getView does it.
		super(activity, 0, choices);
		this.formLayoutType = formLayoutType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Layout type 1 uses the list item layout with a checkbox, and any other value uses
			// the single-select layout with a tick. The marker is hidden only at inflation, and
			// recycled rows keep it hidden.
			view = ((Activity) getContext()).getLayoutInflater().inflate(formLayoutType == 1 ? R.layout.android_choice_list_item : R.layout.choice_single_select, parent, false);
			View marker = view.findViewById(formLayoutType == 1 ? R.id.choiceCheckBox : R.id.tickImg);
			if (marker != null) {
				marker.setVisibility(View.GONE);
			}
		}
		((ProximaNovaTextView) view.findViewById(R.id.recText)).setText(getItem(position).getDisplayValue());
		return view;
	}
}
