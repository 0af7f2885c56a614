/*
 * Shows a record's approval history as a stack of cards backed by an ArrayAdapter. getView reuses
 * or inflates a single row layout and picks the background and divider from the row's place in the
 * list: only, first, last or middle. It then fills in the day, the time converted to 12-hour form,
 * the approver, the comment and a status icon for approved, rejected or recalled actions.
 * getItemViewType applies the same position rules, so the list recycles rows only within the same
 * place.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.util.List;

public class ApprovalHistoryAdapter extends ArrayAdapter<ZCRecordApprovalHistory> {
    private Context context;
    private List<ZCRecordApprovalHistory> recordApprovalHistoryList = null;
    private LayoutInflater inflator = null;
    /**
     * Screen density, used to turn dp into pixels. For example, 16 dp at density 2.0 gives 32 px
     * of padding.
     */
    private float dip;

    public ApprovalHistoryAdapter(Context context, List<ZCRecordApprovalHistory> objects) {
        super(context, 0, objects);
        this.context = context;
        dip = context.getResources().getDisplayMetrics().density;
        recordApprovalHistoryList = objects;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four values getItemViewType returns, 0 to 3. The count has to cover every
        // value that method can return.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // A single-item list is type 0. Otherwise position 0 is type 1, the last position is type
        // 2 and the rest are type 3, so three items give types 1, 3 and 2.
        if (getCount() > 1) {
            if (position == 0) {
                return 1;
            } else {
                if (position == (getCount() - 1)) {
                    return 2;
                } else {
                    return 3;
                }
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout params are not applied. The
            // padding below is set in code on every row, whether new or recycled.
            convertView = inflator.inflate(R.layout.list_item_approver_history, null, false);
        }
        convertView.setPadding((int) (16 * dip), (int) (16 * dip), (int) (16 * dip), (int) (16 * dip));
        View divider = convertView.findViewById(R.id.divider);
        // The only card gets a fully rounded background: getDrawable on Lollipop and later,
        // ContextCompat below that. The other positions always use ContextCompat. The divider is
        // hidden on the only and last rows, so none appears under the bottom card.
        if (getCount() == 1) {
            divider.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convertView.setBackground(context.getDrawable(R.drawable.drop_shadow_bkg_with_round_corners));

            } else {
                convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.round_corner_reocrdlist_selector_unselector));
            }
        } else if (position == 0) {
            convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.drop_shadow_bkg_with_top_round_corner));
            divider.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.drop_shadow_bkg_with_bottom_round_corner));
            divider.setVisibility(View.GONE);
        } else {
            convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.drop_shadow_bkg_with_sharp_corners));
            divider.setVisibility(View.VISIBLE);
        }

        TextView approveDay = (ProximaNovaTextView) convertView.findViewById(R.id.approvalHistoryDay);
        TextView approveTime = (ProximaNovaTextView) convertView.findViewById(R.id.approvalHistoryTime);
        TextView approvedMailId = (ProximaNovaTextView) convertView.findViewById(R.id.approvalHistoryMailId);
        TextView approvedComments = (ProximaNovaTextView) convertView.findViewById(R.id.approvalHistoryComment);
        TextView approvedByStr = (ProximaNovaTextView) convertView.findViewById(R.id.approved_by_string);
        TextView approvalHistoryIndicator = (ProximaNovaTextView) convertView.findViewById(R.id.approval_status_indicator);

        ZCRecordApprovalHistory recordApprovalHistory = recordApprovalHistoryList.get(position);

        approveDay.setText(recordApprovalHistory.getDisplayPeriod());
        approveTime.setText(get12Hours(recordApprovalHistory.getDisplayTime()));

        // Matching is case-insensitive. Each of the three actions sets its own label, icon glyph
        // and ARGB colour. Any other action sets none of them.
        if (recordApprovalHistory.getAction().equalsIgnoreCase("approved")) {
            approvedByStr.setText(context.getString(R.string.approval_message_approvedby));
            approvalHistoryIndicator.setText(context.getString(R.string.icon_completed));
            approvalHistoryIndicator.setTextColor(0xFF4CD964);
        } else if (recordApprovalHistory.getAction().equalsIgnoreCase("rejected")) {
            approvedByStr.setText(context.getString(R.string.approval_message_rejectedby));
            approvalHistoryIndicator.setText(context.getString(R.string.icon_denied));
            approvalHistoryIndicator.setTextColor(0xFFFF3B30);
        } else if (recordApprovalHistory.getAction().equalsIgnoreCase("recalled")) {
            approvedByStr.setText(context.getString(R.string.approval_message_recalledby));
            approvalHistoryIndicator.setText(context.getString(R.string.icon_recall));
            approvalHistoryIndicator.setTextColor(0xFF7C8290);
        }

        // A blank or whitespace-only comment hides the comment view, but the text is set in both
        // cases. getComments must not return null, because trim is called on it.
        if (recordApprovalHistory.getComments().trim().equals("")) {
            approvedComments.setVisibility(View.GONE);
        } else {
            approvedComments.setVisibility(View.VISIBLE);
        }

        approvedComments.setText(recordApprovalHistory.getComments());
        approvedMailId.setText(recordApprovalHistory.getApprovedBy());
        return convertView;
    }


    /**
     * Expects at least five characters, starting with a two-digit hour, or parseInt or substring
     * throws. For example, "14:05" gives "2:05" with the pm label, "00:30" gives "12:30" am,
     * "12:10" gives "12:10" pm, and "09:15" gives "09:15" am with its leading zero kept.
     */
    private String get12Hours(String hours) {
        int hour = Integer.parseInt(hours.substring(0, 2));
        String timeString = "";
        if (hour > 12) {
            timeString = Integer.toString(hour - 12) + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm);
        } else if (hour == 0) {
            timeString = "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_am);
        } else if (hour == 12) {
            timeString = "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm);
        } else {
            timeString = hours.substring(0, 5) + " " + context.getString(R.string.calendar_label_am);
        }
        return timeString;
    }
}
