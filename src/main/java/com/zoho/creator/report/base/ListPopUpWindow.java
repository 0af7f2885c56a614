/*
 * Builds a popup window whose content is a single-line-per-item ListView over the given items,
 * styled with a rounded selector and a platform-dependent background. The popup width comes from
 * Builder: when no width was set, every row is inflated and measured to size the popup to its
 * widest row, and the summed row height is kept for getPopupHeight; otherwise the width is capped
 * at half the device's smallest width. Call setOnItemClickListener after construction to react to
 * taps, since the list only exists once the constructor has run.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

public class ListPopUpWindow<T> extends PopupWindow {

    private ListView listView;
    /**
     * Stays MATCH_PARENT (-1) unless the width is measured from content, in which case it holds
     * the summed row heights; the window's own height is always WRAP_CONTENT.
     */
    private int popupHeight= ViewGroup.LayoutParams.MATCH_PARENT;

    public ListPopUpWindow(Context context, List<T> items, Builder builder){
        preparePopupWindow(context, items, builder);

    }
    private void preparePopupWindow(Context context, List<T> items, Builder builder) {
        listView = new ListView(context);
        //To remove divider
        listView.setDivider(null);
        listView.setSelector(ZCViewUtil.getRoundedSelector(context.getResources().getColor(R.color.list_popup_selector), Color.WHITE, null));
        listView.setMinimumWidth((int) context.getResources().getDimension(R.dimen.popup_min_width));
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayAdapter<T> listAdapter =new ArrayAdapter<T>(context, R.layout.list_popup_textview,items);

        listView.setAdapter(listAdapter);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the Builder default, meaning the caller never called setPopupWidth.
        if(builder.popupWidth == -1)
        {
            // measure every row to size the popup to its content
            View listItem = null;
            int width= 0;
            int height= 0;
            for (int i = 0; i < items.size(); i++) {
                // One row view is inflated once and passed to getView as the convert view, so each
                // item is bound into the same view and measured in turn.
                if(listItem == null){
                    listItem = LayoutInflater.from(context).inflate(R.layout.list_popup_textview,listView, false);
                }
                listAdapter.getView(i, listItem, listView);
                // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
                // unconstrained size.
                listItem.measure(0,0);
                width = Math.max(width,listItem.getMeasuredWidth());
                height += listItem.getMeasuredHeight();
            }
            // Heights add up, e.g. three rows of 48 px give 144; the width is the widest row, not
            // a sum.
            popupHeight = height;
            setWidth(width);
        }
        else{
            // For example, a smallest width of 720 px and a requested width of 500 give a popup
            // 360 px wide.
            setWidth(Math.min(ZCViewUtil.getDeviceSmallestWidth(
                    context)/2,builder.popupWidth));
        }

        if(ZCViewUtil.IS_ABOVE_LOLLIPOP)
        {
            setBackgroundDrawable(ZCViewUtil.getGradientDrawable(Color.WHITE, Color.TRANSPARENT, ZCBaseUtil.dp2px(2, context)));
            setElevation(ZCBaseUtil.dp2px(6, context));
        }
        else{
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.ListPopupAnimation);
        setContentView(listView);

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }
    public int getPopupHeight() {

        return popupHeight;
    }

    public static class Builder {
        private int popupWidth = -1;
        public Builder setPopupWidth(int val){
            popupWidth = val;
            return this;
        }

    }
}
