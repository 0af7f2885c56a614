/*
 * Search adapter for the tablet actions dialog. It changes only the creation of row holders, to
 * use TableActionsViewHolder; binding and clicks come from MultiSearchAdapter.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.report.ZCColumn;

import java.util.List;

/**
 * The search rows of the tablet actions dialog.
 */
public class TabletActionsAdapter extends MultiSearchAdapter {

    public TabletActionsAdapter(Context context, List<ZCColumn> columns, OnColumnClickListener listener) {
        super(context, columns, listener);
    }

    public static class TableActionsViewHolder extends MultiSearchItemViewHolder {
        public TableActionsViewHolder(LinearLayout itemView) {
            super(itemView);
        }

        /**
         * Returns the same container as the inherited getSubfieldConditionListContainer.
         */
        public ViewGroup getSubfieldConditionlistContainer() {
            return getSubfieldConditionListContainer();
        }
    }

    @Override
    public MultiSearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row gets a view from createItemView, wrapped in the tablet holder.
        return new TableActionsViewHolder(createItemView());
    }
}
