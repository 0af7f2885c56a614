/*
 * Builds each search row in code as a vertical LinearLayout with a title, a condition line and a
 * container for subfield conditions. onCreateViewHolder wraps createItemView, and the holder finds
 * its three children by index, so their order there is part of the contract. onBindViewHolder
 * fills the row from the column at that position and formats the text through ZCViewUtil. A tap
 * passes the bound column and the holder's current adapter position to the listener.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

/**
 * Rows of the search screen: a column's name, its condition, and the conditions of its
 * subfields below. A tap hands the column to the listener.
 */
public class MultiSearchAdapter extends RecyclerView.Adapter<MultiSearchAdapter.MultiSearchItemViewHolder> {

    /**
     * The position is read when the tap happens, not when the row was bound, so it follows later
     * moves; RecyclerView reports NO_POSITION (-1) while the row is being removed.
     */
    public interface OnColumnClickListener {
        void onColumnClick(ZCColumn column, int position);
    }

    protected final Context context;
    /**
     * The list is stored as given, not copied, so getItemCount and onBindViewHolder see later
     * changes to it only after the matching notify call.
     */
    protected final List<ZCColumn> columns;
    private final OnColumnClickListener listener;

    public MultiSearchAdapter(Context context, List<ZCColumn> columns, OnColumnClickListener listener) {
        this.context = context;
        this.columns = columns;
        this.listener = listener;
    }

    public static class MultiSearchItemViewHolder extends RecyclerView.ViewHolder {
        final ProximaNovaTextView titleView, valueView;
        final LinearLayout subfieldConditionListContainer;

        /**
         * Children are taken by index, so any createItemView override must keep the title at 0,
         * the value at 1 and a LinearLayout at 2, or these casts throw ClassCastException.
         */
        public MultiSearchItemViewHolder(LinearLayout itemView) {
            super(itemView);
            titleView = (ProximaNovaTextView) itemView.getChildAt(0);
            valueView = (ProximaNovaTextView) itemView.getChildAt(1);
            subfieldConditionListContainer = (LinearLayout) itemView.getChildAt(2);
        }

        public ViewGroup getSubfieldConditionListContainer() {
            return subfieldConditionListContainer;
        }
    }

    protected LinearLayout createItemView() {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        int padding = ZCBaseUtil.dp2px(15, context);
        // Vertical padding is half the horizontal padding, using integer division: if dp2px gives
        // 45, the top and bottom get 22.
        itemView.setPadding(padding, padding / 2, padding, padding / 2);
        // RecyclerView.LayoutParams are set here because the row is added directly to the
        // RecyclerView.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProximaNovaTextView titleView = new ProximaNovaTextView(context, null);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        itemView.addView(titleView);
        ProximaNovaTextView valueView = new ProximaNovaTextView(context, null);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(ContextCompat.getColor(context, R.color.search_condition_textcolor));
        itemView.addView(valueView);
        LinearLayout subfieldConditionListContainer = new LinearLayout(context);
        subfieldConditionListContainer.setOrientation(LinearLayout.VERTICAL);
        itemView.addView(subfieldConditionListContainer);
        return itemView;
    }

    @Override
    public MultiSearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiSearchItemViewHolder(createItemView());
    }

    @Override
    public void onBindViewHolder(final MultiSearchItemViewHolder holder, int position) {
        final ZCColumn column = columns.get(position);
        holder.titleView.setText(column.getDisplayName());
        String condition = ZCViewUtil.getSearchValueWithOperator(context, column, false);
        holder.valueView.setText(condition);
        // An empty condition hides the line so that a column with no search value shows only its
        // title, with no blank gap.
        holder.valueView.setVisibility(condition.isEmpty() ? View.GONE : View.VISIBLE);
        ZCViewUtil.setSubfieldConditionsInLayout(context, holder.subfieldConditionListContainer, column, null);
        // Each bind sets a new listener in place of the one on the recycled view, so a tap always
        // reports the column bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColumnClick(column, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }
}
