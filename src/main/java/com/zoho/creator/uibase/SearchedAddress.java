/*
 * Holds one address search result: coordinates, display text and place id fixed at construction,
 * plus address parts filled in later through setters. getJSONValueOfAddress writes all of them
 * into one JSON string, and toString gives the display text alone.
 */
package com.zoho.creator.uibase;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchedAddress {
    private final double lat;
    private final double lon;
    private final String displayAddress;
    private final String placeId;
    /**
     * Address parts start as empty strings, so any part never set still appears in the JSON with
     * an empty value.
     */
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String postalcode = "";

    public SearchedAddress(double lat, double lon, String displayAddress, String placeId) {
        this.lat = lat;
        this.lon = lon;
        this.displayAddress = displayAddress;
        this.placeId = placeId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    /**
     * A new JSONObject is built on each call. lat and lon are stored as decimal strings rather
     * than numbers, so 12.5 becomes "12.5".
     */
    public String getJSONValueOfAddress() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", String.valueOf(lat));
            jsonObject.put("lon", String.valueOf(lon));
            jsonObject.put("display_name", displayAddress);
            // A null place id becomes an empty string. A null display address, or a part set to
            // null, leaves its key out, because org.json removes a key that is put with a null
            // value.
            jsonObject.put("placeID", placeId == null ? "" : placeId);
            jsonObject.put("ADDR_LINE1", addressLine1);
            jsonObject.put("ADDR_LINE2", addressLine2);
            jsonObject.put("CITY", city);
            jsonObject.put("STATE", state);
            jsonObject.put("COUNTRY", country);
            jsonObject.put("POST_CODE", postalcode);
        } catch (JSONException e) {
            // Every value put here is a string, so a failure is not expected; if one occurred, the
            // keys added before it would still be returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns only the display text, which is null if the constructor was given null.
     */
    @Override
    public String toString() {
        return displayAddress;
    }
}
