/*
 * Feeds a RecyclerView with integration fields in two groups: fields that already carry a search
 * value come first, then a header row, then the fields without one. setCombinedFields reorders the
 * given list and records how many fields with a value lead it. That count is the position
 * getItemViewType reports as the header, and onBindViewHolder fills each row from the same list.
 * Click and delete callbacks are handed to each item holder when the holder is created, so the
 * listener setters must be called before the RecyclerView asks for holders. Rows with a value show
 * a delete icon and the operator plus value text.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class IntegrationFieldSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Holds the reordered fields; the slot at searchConditionCount holds null as the header
     * placeholder whenever at least one field has no search value.
     */
    private List<CombinedFieldForIntegration> combinedFieldsForIntegration = new ArrayList<>();
    /**
     * Number of leading entries that carry a search value, which is also the header's position.
     */
    private int searchConditionCount = 0;
    private OnMultiSearchItemClickListener onMultiSearchItemClickListener = null;
    /**
     * Header padding in pixels, ordered left, top, right, bottom, and filled from dp values in the
     * constructor.
     */
    int[] padding = new int[4];
    private OnCheckBoxClickListener onCheckBoxClickListener = null;
    /**
     * Colour for the delete icon; item holders read it when they are constructed, so it must be
     * set before any holder is created.
     */
    int themeColor = -7829368;
    int textLeftPadding;

    public static class MultiSearchHeaderViewHolder extends RecyclerView.ViewHolder {

        ProximaNovaTextView sectionHeaderTextView = null;

        public MultiSearchHeaderViewHolder(View view) {
            super(view);
            this.sectionHeaderTextView = (ProximaNovaTextView) view;
        }
    }

    /**
     * Non-static so its constructor can read the adapter's themeColor.
     */
    public class MultiSearchItemViewHolder extends RecyclerView.ViewHolder {

        ProximaNovaTextView fieldNameTextView = null;
        ProximaNovaTextView conditionValueTextView = null;
        CheckBox checkBox = null;
        FrameLayout deleteIconContainer;
        FrameLayout checkBoxContainer;
        /**
         * Adapter position of the bound row, refreshed in onBindViewHolder and passed to the
         * delete callback; it stays -1 until the holder is first bound.
         */
        public int position = -1;

        public MultiSearchItemViewHolder(View view) {
            super(view);
            fieldNameTextView = (ProximaNovaTextView) view.findViewById(R.id.fieldName_textview);
            conditionValueTextView = (ProximaNovaTextView) view.findViewById(R.id.search_condition_textview);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBoxContainer = (FrameLayout) view.findViewById(R.id.checkBox_container);
            deleteIconContainer = (FrameLayout) view.findViewById(R.id.delete_icon_container);
            ProximaNovaTextView deleteIcon = (ProximaNovaTextView) deleteIconContainer.findViewById(R.id.search_condition_delete_icon);
            deleteIcon.setTextColor(themeColor);
        }

        /**
         * With a null listener the row keeps whatever click listener it already had.
         */
        public void setOnclickListener(final OnMultiSearchItemClickListener onMultiSearchItemClickListener) {
            if (onMultiSearchItemClickListener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMultiSearchItemClickListener.onItemClick(view);
                }
            });
        }

        /**
         * Although named for the checkbox, the callback is wired to the delete-icon container and
         * reports the checkbox and the row position; a null listener removes it.
         */
        public void setCheckBoxLayoutclickListener(final OnCheckBoxClickListener onCheckBoxClickListener) {
            if (onCheckBoxClickListener == null) {
                deleteIconContainer.setOnClickListener(null);
                return;
            }
            deleteIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckBoxClickListener.onCheckboxClick(view, checkBox, position);
                }
            });
        }
    }

    IntegrationFieldSearchAdapter(Context context, List<CombinedFieldForIntegration> combinedFields, int themeColor) {
        this.context = context;
        // Runs before the inflater and paddings are set up, which is fine because it only touches
        // the list and the count.
        setCombinedFields(combinedFields);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padding[0] = ZCBaseUtil.dp2px(20, context);
        padding[1] = ZCBaseUtil.dp2px(8, context);
        padding[2] = ZCBaseUtil.dp2px(15, context);
        padding[3] = ZCBaseUtil.dp2px(8, context);

        textLeftPadding = ZCBaseUtil.dp2px(15, context);
        this.themeColor = themeColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                MultiSearchHeaderViewHolder holder = new MultiSearchHeaderViewHolder(getSectionHeaderView());
                return holder;
            }
            case 1: {
                MultiSearchItemViewHolder holder = new MultiSearchItemViewHolder(layoutInflater.inflate(R.layout.multisearch_singleitem_layout, parent, false));
                holder.setOnclickListener(onMultiSearchItemClickListener);
                holder.setCheckBoxLayoutclickListener(onCheckBoxClickListener);

                // Below API 16 the checkbox container gets an extra 20dp of left padding.
                if (Build.VERSION.SDK_INT < 16) {
                    holder.checkBoxContainer.setPadding(ZCBaseUtil.dp2px(20, context), 0, 0, 0);
                }

                return holder;
            }
        }
        // Not reached for the types getItemViewType returns, which are only 0 and 1.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                MultiSearchHeaderViewHolder headerViewHolder = (MultiSearchHeaderViewHolder) holder;
                headerViewHolder.sectionHeaderTextView.setText(context.getString(R.string.multisearch_label_chooseafield));
                // A header at position 0 means no field carries a search value, so it tops the
                // list and gets 18dp top padding instead of 8dp.
                if (position == 0) {
                    headerViewHolder.sectionHeaderTextView.setPadding(padding[0], ZCBaseUtil.dp2px(18, context), padding[2], padding[3]);
                } else {
                    headerViewHolder.sectionHeaderTextView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
                break;
            }
            case 1: {
                MultiSearchItemViewHolder itemviewHolder = (MultiSearchItemViewHolder) holder;
                // Stored here so the delete callback, which is built once per holder, reports the
                // row that is currently bound.
                itemviewHolder.position = position;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemviewHolder.itemView.getLayoutParams();
                // Margins are set in every branch because holders are recycled: the first row gets
                // 20dp above and 10dp below, the last row 20dp below, and every other row 10dp
                // below.
                if (position == 0) {
                    layoutParams.topMargin = ZCBaseUtil.dp2px(20, context);
                    layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context);
                } else if (position == combinedFieldsForIntegration.size() - 1) {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = ZCBaseUtil.dp2px(20, context);
                }
                else {
                    layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context);
                    layoutParams.topMargin = 0;
                }
                // Never the null placeholder, since that position is typed as a header.
                CombinedFieldForIntegration combinedFieldDetails = combinedFieldsForIntegration.get(position);
                itemviewHolder.fieldNameTextView.setText(combinedFieldDetails.getDisplayName());
                // Fields without a value hide the delete icon and the condition text; both
                // branches reset the left padding so recycled rows look the same.
                if (combinedFieldDetails.getSearchValue() == null) {
                    itemviewHolder.deleteIconContainer.setVisibility(View.GONE);
                    itemviewHolder.conditionValueTextView.setVisibility(View.GONE);

                    itemviewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0);
                    itemviewHolder.conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0);
                } else {
                    itemviewHolder.deleteIconContainer.setVisibility(View.VISIBLE);
                    itemviewHolder.conditionValueTextView.setVisibility(View.VISIBLE);
                    itemviewHolder.conditionValueTextView.setText(getSearchValue(combinedFieldDetails));

                    itemviewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0);
                    itemviewHolder.conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return combinedFieldsForIntegration == null ? 0 : combinedFieldsForIntegration.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With values on the fields at positions 0 and 1, searchConditionCount is 2 and position 2
        // is the header; if every field has a value, no position equals the count and no header
        // appears.
        if (position == searchConditionCount) {
            return 0;
        }
        return 1;
    }

    /**
     * Moves fields with a value to the front in their original order and inserts a null header
     * marker after them, changing the caller's list in place before copying it.
     */
    public void setCombinedFields(List<CombinedFieldForIntegration> combinedFields) {
        this.combinedFieldsForIntegration.clear();
        // On null the internal list is emptied and the count is left as it was.
        if (combinedFields == null) {
            return;
        }
        this.searchConditionCount = 0;
        for (int i = 0; i < combinedFields.size(); i++) {
            CombinedFieldForIntegration combinedFieldForIntegration = combinedFields.get(i);
            if (combinedFieldForIntegration.getSearchValue() != null) {
                // Example: with [A, B] where only B has a value, at i=1 B is removed and
                // reinserted at 0, giving [B, A]; the element now at index i was already checked,
                // so none is skipped.
                if (this.searchConditionCount != i) {
                    combinedFields.remove(i);
                    combinedFields.add(searchConditionCount, combinedFieldForIntegration);
                }
                this.searchConditionCount++;
            }
        }
        // Continuing the example, the count is 1 and the size is 2, so null goes in at index 1:
        // [B, null, A]. With an empty list, or when every field has a value, no marker is added.
        if (this.searchConditionCount != combinedFields.size()) {
            combinedFields.add(this.searchConditionCount, null);
        }
        this.combinedFieldsForIntegration.addAll(combinedFields);
    }

    public int getSearchConditionCount() {
        return this.searchConditionCount;
    }

    /**
     * Built in code rather than inflated; onBindViewHolder sets its text and overrides this
     * padding.
     */
    private View getSectionHeaderView() {
        ProximaNovaTextView textView = new ProximaNovaTextView(context,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setPadding(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(8, context));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Returns null out of range and also at the header position, whose entry is the null marker.
     */
    public CombinedFieldForIntegration getItem(int position) {
        if (combinedFieldsForIntegration == null || position <= -1 || position >= combinedFieldsForIntegration.size()) {
            return null;
        }
        return combinedFieldsForIntegration.get(position);
    }

    /**
     * Only reaches holders created after this call.
     */
    public void setOnItemClickListener(OnMultiSearchItemClickListener onMultiSearchItemClickListener) {
        this.onMultiSearchItemClickListener = onMultiSearchItemClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public interface OnMultiSearchItemClickListener {
        void onItemClick(View view);
    }

    public interface OnCheckBoxClickListener {
        void onCheckboxClick(View checkBoxLayoutView, CheckBox checkBox, int position);
    }

    /**
     * Builds the row text as the operator, first letter upper-cased and the rest lower-cased,
     * followed by the value: operator CONTAINS and value abc give "Contains abc". A null operator
     * yields the value alone; a null or empty value yields an empty string.
     */
    private String getSearchValue(CombinedFieldForIntegration combinedFieldForIntegration) {
        if (combinedFieldForIntegration == null || combinedFieldForIntegration.getSearchValue() == null || combinedFieldForIntegration.getSearchValue().isEmpty()) {
            return "";
        }
        String operator = combinedFieldForIntegration.getCriteriaOperator();
        if (operator != null && !operator.isEmpty()) {
            operator = operator.toLowerCase();
            operator = operator.substring(0, 1).toUpperCase() + operator.substring(1);
        }
        return (operator == null ? "" : operator + " ") + combinedFieldForIntegration.getSearchValue();
    }
}
