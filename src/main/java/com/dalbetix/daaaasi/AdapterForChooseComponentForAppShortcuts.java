/*
 * Single-choice list adapter for picking at most one component. The current pick is kept in a
 * field, a tapped row toggles it, and every row's checked mark is recomputed from that field when
 * the row is drawn. Matching uses owner, app link name and component link name rather than object
 * identity, so a component passed in from elsewhere still shows as checked.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

public class AdapterForChooseComponentForAppShortcuts extends ArrayAdapter<ZCComponent> {

    private ZCComponent selectedComponent;

    public AdapterForChooseComponentForAppShortcuts(Context context, List<ZCComponent> components, ZCComponent selectedComponent) {
        super(context, android.R.layout.simple_list_item_single_choice, components);
        this.selectedComponent = selectedComponent;
    }

    /**
     * Tapping the selected row clears the pick to null, and tapping any other row replaces it.
     * notifyDataSetChanged then redraws all rows, so the previous row loses its check and at most
     * one row is checked.
     */
    public void toggle(int position) {
        ZCComponent component = getItem(position);
        selectedComponent = isSelected(component) ? null : component;
        notifyDataSetChanged();
    }

    public ZCComponent getSelectedComponent() {
        return selectedComponent;
    }

    private boolean isSelected(ZCComponent component) {
        // Only the selection is null-checked. equals is called on the selected component's values,
        // so they must be non-null.
        return selectedComponent != null && selectedComponent.getAppOwner().equals(component.getAppOwner())
                && selectedComponent.getAppLinkName().equals(component.getAppLinkName())
                && selectedComponent.getComponentLinkName().equals(component.getComponentLinkName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        ZCComponent component = getItem(position);
        checkedTextView.setText(component.getComponentName());
        // Set on every bind, because a recycled view still carries the checked state of the row it
        // showed before.
        checkedTextView.setChecked(isSelected(component));
        return convertView;
    }
}
