/*
 * Lists subform records one per row. Each row's text comes from FormFragment's subform formatting,
 * and its background switches to an error drawable for records flagged with an error.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.List;

public class SubFormRecordListingArrayAdapter extends ArrayAdapter<ZCRecord>{
	
	private List<ZCRecord> zcRecords;
	private LayoutInflater vi;
	
    /**
     * The field argument is not stored; only the records and an inflater are kept.
     */
    public SubFormRecordListingArrayAdapter(Context context, List<ZCRecord> rowItems,ZCField zcField) {
        super(context, 0,rowItems);
        zcRecords = rowItems;
        vi =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no earlier row's
		// state can carry over.
		View rowView = vi.inflate(R.layout.subform_record_list_item, null);
		String columnsData = FormFragment.getFormattedRecordValueSubform(zcRecords.get(position));
		
		ProximaNovaTextView recordValuesTextView = (ProximaNovaTextView)rowView.findViewById(R.id.recordValuesTextView);
		recordValuesTextView.setText(columnsData);
		LinearLayout containerLayout = (LinearLayout)rowView.findViewById(R.id.subformEntryContainer);
		if(zcRecords.get(position).isRecordError()) {
			containerLayout.setBackgroundResource(R.drawable.subform_entry_error_bg);
		}else {
			containerLayout.setBackgroundResource(R.drawable.subform_entry_bg);
		}
		
		return rowView;
	}
}
