/*
 * Lists settings labels in the platform's one-line list item, using ArrayAdapter's default binding
 * of each string to text1.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AppSettingsAdapter extends ArrayAdapter<String> {

    public AppSettingsAdapter(Context context, List<String> appSettingsList) {
        super(context, android.R.layout.simple_list_item_1, appSettingsList);
    }
}
