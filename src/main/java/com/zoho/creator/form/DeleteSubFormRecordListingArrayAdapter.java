/*
 * Shows each subform record as a one-line summary with a check box, for picking entries to delete.
 * toggleSelection flips a record in or out of the checked set and redraws. getView reads each
 * box's state back from that set, and getSelectedPositionList hands the checked records (records,
 * not positions) to the caller.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subform records with a check box each, for picking the entries to delete.
 */
public class DeleteSubFormRecordListingArrayAdapter extends ArrayAdapter<ZCRecord> {

	private List<ZCRecord> zcRecords;
	/**
	 * Holds records rather than positions, in the order they were checked.
	 */
	private List<ZCRecord> selectedRecords = new ArrayList<ZCRecord>();
	private LayoutInflater vi;

	public DeleteSubFormRecordListingArrayAdapter(Context context, List<ZCRecord> rowItems, ZCField zcField) {
		super(context, 0, rowItems);
		zcRecords = rowItems;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void toggleSelection(int position) {
		ZCRecord record = zcRecords.get(position);
		// remove returns false when the record was not checked, so one call flips its state either
		// way.
		if (!selectedRecords.remove(record)) {
			selectedRecords.add(record);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so later toggles also show in a list a caller kept.
	 */
	public List<ZCRecord> getSelectedPositionList() {
		return selectedRecords;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Recycled rows are reused; the text and check state below are set again for every
		// position.
		if (rowView == null) {
			rowView = vi.inflate(R.layout.subform_record_delete_list_item, null);
		}
		((ProximaNovaTextView) rowView.findViewById(R.id.recordValuesTextView)).setText(FormFragment.getFormattedRecordValueSubform(zcRecords.get(position)));
		((CheckBox) rowView.findViewById(R.id.choiceCheckBox)).setChecked(selectedRecords.contains(zcRecords.get(position)));
		return rowView;
	}
}
