/*
 * Feeds a pinned-header list with sections of components: section names become bold headers,
 * component names become rows, and the row whose link name matches the current selection is
 * highlighted. The section list is kept by reference and indexed directly, so counts and items
 * follow its contents whenever the list asks. The selection is only a link name;
 * setCurrentSelection changes it, and the highlight moves when the list next redraws.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class HamburgerListAdapter extends SectionedBaseAdapter {

    private final Context context;
    private final List<ZCSection> sections;
    /**
     * Matching uses the component link name alone, so rows in different sections with the same
     * link name would all be highlighted.
     */
    private String selectedComponentLinkName;

    HamburgerListAdapter(Context context, List<ZCSection> sections, String selectedComponentLinkName) {
        this.context = context;
        this.sections = sections;
        this.selectedComponentLinkName = selectedComponentLinkName;
    }

    public String getSelectedComponentLinkName() {
        return selectedComponentLinkName;
    }

    public void setCurrentSelection(String componentLinkName) {
        selectedComponentLinkName = componentLinkName;
    }

    @Override
    public ZCComponent getItem(int section, int position) {
        return sections.get(section).getComponents().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Unique only within a section: row 0 of every section returns id 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        return sections.get(section).getComponents().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ZCComponent component = getItem(section, position);
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(component.getComponentName());
        // equals is called on the component's link name, so a null selection highlights no row.
        convertView.setSelected(component.getComponentLinkName().equals(selectedComponentLinkName));
        // The background is reset on every bind, so a recycled row does not keep an old highlight.
        convertView.setBackgroundResource(convertView.isSelected() ? R.color.material_default_green_color : android.R.color.transparent);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        // Headers use the same one-line layout as rows and differ only in their bold text.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(sections.get(section).getSectionName());
        return convertView;
    }
}
