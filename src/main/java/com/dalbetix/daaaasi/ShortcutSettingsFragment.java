/*
 * One fragment drives two settings screens, chosen by the LOAD_SCREEN argument. The overview
 * screen lists the four shortcut slots with the names saved for them in shared preferences.
 * Tapping a slot opens SettingsActivity again in action-mapping mode for that slot's key. The
 * action-mapping screen lists three ways to fill the slot and opens ShortcutSettingsActivity with
 * the matching map type and the slot key passed through.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSettingsFragment extends Fragment {

    /**
     * Order matters: position i in the overview list maps to the key at index i, and the list
     * numbers the slots from 1.
     */
    private static final String[] SHORTCUT_ACTION_KEYS = {"SHORTCUT_FIRST_ACTION", "SHORTCUT_SECOND_ACTION", "SHORTCUT_THIRD_ACTION", "SHORTCUT_FOURTH_ACTION"};
    /**
     * Must stay index-aligned with the three labels added in the action-mapping branch, because
     * the tapped position indexes this array.
     */
    private static final String[] SHORTCUT_MAP_TYPES = {"RECENTLY_ACCESSED_COMPONENT", "FAVORITES", "SELECT_COMPONENTS_MANUALLY"};

    private ListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onResume() {
        // Labels are rebuilt on every resume, so names saved while a mapping screen was open show
        // on return.
        super.onResume();
        // Arguments must be set. Only the action-mapping screen uses SHORTCUT_ACTION_KEY, and on
        // the overview screen it may be null.
        final String shortcutActionKey = getArguments().getString("SHORTCUT_ACTION_KEY");
        final boolean isActionMapping = "settings_shortcuts_actionmapping".equals(getArguments().getString("LOAD_SCREEN"));
        List<String> labels = new ArrayList<>();
        if (isActionMapping) {
            labels.add(getString(R.string.shortcutscreen_label_recentlyaccessedcomponent));
            labels.add(getString(R.string.creatordashboard_label_Favorites));
            labels.add(getString(R.string.shortcutscreen_message_selectacomponent));
        } else {
            SharedPreferences preferences = getActivity().getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
            for (int i = 0; i < SHORTCUT_ACTION_KEYS.length; i++) {
                // An unset slot reads as an empty string, which shows as '2. ' with nothing after
                // it.
                labels.add((i + 1) + ". " + preferences.getString(SHORTCUT_ACTION_KEYS[i], ""));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (isActionMapping) {
                    intent = new Intent(getActivity(), ShortcutSettingsActivity.class);
                    intent.putExtra("SHORTCUT_MAP_TYPE", SHORTCUT_MAP_TYPES[position]);
                    intent.putExtra("SHORTCUT_ACTION_KEY", shortcutActionKey);
                } else {
                    intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("LOAD_SCREEN", "settings_shortcuts_actionmapping");
                    intent.putExtra("SHORTCUT_ACTION_KEY", SHORTCUT_ACTION_KEYS[position]);
                }
                startActivity(intent);
            }
        });
    }
}
