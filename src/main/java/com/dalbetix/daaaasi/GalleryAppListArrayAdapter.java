/*
 * Lists gallery applications by name and short description. A tap ends the hosting activity with
 * the tapped application as its result: RESULT_OK with the application under the TO_INSTALL_APP
 * extra.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCGalleryApplication;

import java.util.List;

public class GalleryAppListArrayAdapter extends ArrayAdapter<ZCGalleryApplication> {

    private final Activity activity;
    private final String categoryName;

    public GalleryAppListArrayAdapter(Activity activity, String categoryName, List<ZCGalleryApplication> galleryApplications) {
        super(activity, android.R.layout.simple_list_item_2, galleryApplications);
        this.activity = activity;
        this.categoryName = categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final ZCGalleryApplication galleryApplication = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(galleryApplication.getAppName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(galleryApplication.getShortDescription() == null ? categoryName : galleryApplication.getShortDescription());
        // A new listener is set on every bind, so a recycled row returns the application it shows
        // now, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passed as an intent extra, which requires ZCGalleryApplication to be Parcelable
                // or Serializable for this overload.
                intent.putExtra("TO_INSTALL_APP", galleryApplication);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }
}
