/*
 * Background task that geocodes an address into latitude and longitude for a form record, then
 * updates that address field's location row. onPreExecute shows a loader, and doInBackground
 * geocodes and writes the coordinates into recValue. onPostExecute colors the location row and
 * sets a hint message, then asks the form fragment to resume pending user-input handling. The
 * latlng field carries the geocoder result from the background step to the UI step.
 */
package com.zoho.creator.form;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

public class CaptureGeoCoordinatesTask extends AsyncTask<Object, Object, Object> {

    ZCField zcField;
    ZCRecordValue prevRecValue;
    ZCRecordValue recValue;
    AppCompatActivity mActivity;
    LinearLayout fieldLinearlayout;
    /**
     * Empty until doInBackground runs. A result is a "latitude, longitude" string.
     */
    String latlng = "";
    String address;
    FormFragment fragment;

    public CaptureGeoCoordinatesTask(AppCompatActivity activity, String addressValue, ZCField field, ZCRecordValue prevRecVal, ZCRecordValue recVal, LinearLayout fieldLayout, FormFragment frag) {

        zcField = field;
        prevRecValue = prevRecVal;
        recValue = recVal;
        mActivity = activity;
        fieldLinearlayout = fieldLayout;
        fragment = frag;
        address = addressValue;
    }

    @Override
    protected void onPreExecute() {
        // Nothing is shown if the activity is finishing or the task was cancelled.
        if ((mActivity.isFinishing()) || (isCancelled())) {
            return;
        }
        super.onPreExecute();
        if (zcField.isAdjustLocation()) {
            ProgressBar fieldLoader = fieldLinearlayout.findViewById(R.id.addressLoader);
            ProximaNovaTextView mapIconForLatLng = fieldLinearlayout.findViewById(R.id.location_icon);
            fieldLoader.setVisibility(View.VISIBLE);
            mapIconForLatLng.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (isCancelled()) {
            return null;
        }
        // The address-changed flag on the previous value is cleared before geocoding.
        prevRecValue.setAddressValueChange(false);
        latlng = ZCBaseUtil.getLatLongFromGeocoder(address);
        // The result is split on ", ", so "12.97, 77.59" stores latitude "12.97" and longitude
        // "77.59". An empty result clears both coordinates.
        if (!latlng.isEmpty()) {
            String[] latLngValueArray = latlng.split(", ");
            recValue.setLatitude(latLngValueArray[0]);
            recValue.setLongitude(latLngValueArray[1]);
        } else {
            recValue.setLatitude("");
            recValue.setLongitude("");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A cancelled task returns before startPendingOnUserInput is called.
        if (isCancelled()) {
            return;
        }

        if (zcField.isAdjustLocation()) {

            String CONTENT_DOUBLE_HASH = "<font color=#D3943C>";

            ProximaNovaTextView fieldLatlng = fieldLinearlayout.findViewById(R.id.fieldValueLatLng);
            ProximaNovaTextView mapIconForLatLng = fieldLinearlayout.findViewById(R.id.location_icon);
            ProximaNovaTextView latlngValueInfo = fieldLinearlayout.findViewById(R.id.latLngValueInfo);
            RelativeLayout latlngValueLayout = fieldLinearlayout.findViewById(R.id.locationLayout);
            ProgressBar fieldLoader = fieldLinearlayout.findViewById(R.id.addressLoader);
            fieldLoader.setVisibility(View.GONE);
            mapIconForLatLng.setVisibility(View.VISIBLE);
            if (!latlng.isEmpty()) {
                fieldLatlng.setText(latlng);
                latlngValueInfo.setText(mActivity.getResources().getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy));
                // The theme color and the bordered background are used only when both stored
                // coordinates pass the validity check. Otherwise the row gets the hint color and
                // the plain background.
                if ((ZCBaseUtil.isValidCoordinate(recValue.getLatitude())) && (ZCBaseUtil.isValidCoordinate(recValue.getLongitude()))) {
                    mapIconForLatLng.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                    latlngValueLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_border_address_lat_lng_in_form));
                } else {
                    mapIconForLatLng.setTextColor(mActivity.getResources().getColor(R.color.material_text_hint_color));
                    latlngValueLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_address_lat_lng_in_form));
                }
            } else {
                fieldLatlng.setText("");
                latlngValueLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_address_lat_lng_in_form));
                mapIconForLatLng.setTextColor(mActivity.getResources().getColor(R.color.material_text_hint_color));
                // With no coordinates, a non-empty address gets a highlighted "unable to find
                // address" message, while a null or empty address gets a prompt to enter one.
                if (address != null && (!address.isEmpty())) {
                    latlngValueInfo.setText(Html.fromHtml(CONTENT_DOUBLE_HASH + mActivity.getResources().getString(R.string.form_addressfield_label_mapserviceunabletofindaddress) + "</font>"));
                } else {
                    latlngValueInfo.setText(mActivity.getResources().getString(R.string.form_addressfield_label_enteraddresstoplotonmap));
                }
            }
        }

        // Called whether or not location adjustment is enabled for the field.
        fragment.startPendingOnUserInput();
    }
}
