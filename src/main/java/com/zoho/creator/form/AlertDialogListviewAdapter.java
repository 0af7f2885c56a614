/*
 * Adapts a list of value and icon pairs into dialog list rows, each row showing the pair's icon
 * text beside its value text.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.ArrayList;

public class AlertDialogListviewAdapter extends ArrayAdapter<ZCFieldlLayoutAndroid.ValueAndIconPair> {
	private LayoutInflater layoutInflater = null;
	private ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair> values;

	public AlertDialogListviewAdapter(Context context,ArrayList<ZCFieldlLayoutAndroid.ValueAndIconPair> values) {
		// Resource id 0 is passed because getView inflates its own layout; the superclass still
		// takes the item count from this same list.
		super(context, 0, values);
		this.values = values;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, and both texts are set on every call so no stale values
		// remain.
		if(v == null){
			v = layoutInflater.inflate(R.layout.textview_for_adapter, null);
		}
		ProximaNovaTextView check_view = (ProximaNovaTextView) v.findViewById(R.id.image_selection_icon);
        check_view.setText(values.get(position).getIconValue());
        ProximaNovaTextView item_text_view = (ProximaNovaTextView) v.findViewById(R.id.itemTextView);
        item_text_view.setText(values.get(position).getValue());
		return v;
	}
	
}
