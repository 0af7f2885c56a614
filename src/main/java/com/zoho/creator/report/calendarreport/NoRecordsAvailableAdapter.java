/*
 * Adapter over the given strings whose every row is the same inflated no-records layout, stretched
 * to the supplied grid height and shown with the current message text. Rows are never enabled, so
 * nothing in the list can be selected.
 */
package com.zoho.creator.report.calendarreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that shows a disabled "no records" cell with the height of the grid.
 */
public class NoRecordsAvailableAdapter
        extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    /**
     * Height in pixels used for each row; it is truncated to an int when applied.
     */
    private float gridheight = 0;
    private String noRecordsText = "";

    public NoRecordsAvailableAdapter(Context context, List<String> data, float height) {
        super(context, 0, data);
        gridheight = height;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noRecordsText = context.getString(R.string.commonerror_norecords);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int height = (int) (gridheight);
        // A new view is inflated on every call and the recycled row is ignored; with a null parent
        // the layout params must be set by hand below.
        row = inflater.inflate(R.layout.calender_no_records_available_view, null);
        AbsListView.LayoutParams params = (new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        View norecordslayout = row.findViewById(R.id.norecordslayout);
        norecordslayout.setLayoutParams(params);
        row.setEnabled(false);
        TextView textView = (TextView) row.findViewById(R.id.textview_to_display_no_records_available);
        textView.setText(noRecordsText);
        return row;
    }

    /**
     * Reporting false for every position keeps the rows from being clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * A new text shows only in rows built by later getView calls.
     */
    public void setNoRecordsText(String noRecordsText) {
        this.noRecordsText = noRecordsText;
    }
}
