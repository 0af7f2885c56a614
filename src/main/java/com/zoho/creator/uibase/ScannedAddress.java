/*
 * A Parcelable address with city, country, state, street, zip code and full address fields. The
 * getters return trimmed values and pass null through. The full address has no getter and only
 * travels through the parcel.
 */
package com.zoho.creator.uibase;

import android.os.Parcel;
import android.os.Parcelable;

public class ScannedAddress implements Parcelable{
	private String city;
	private String country;
	private String state;
	private String street;
	private String zipCode;
	private String fullAddress;

	public ScannedAddress() {
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them; changing one order without
	 * the other moves values into the wrong fields.
	 */
	protected ScannedAddress(Parcel in) {
		city = in.readString();
		country = in.readString();
		state = in.readString();
		street = in.readString();
		zipCode = in.readString();
		fullAddress = in.readString();
	}

	public String getCity() {
		// Null is returned as is, while "  Main St " comes back as "Main St".
		if(city != null){
			return city.trim();
		}
		return city;
	}

	public String getCountry() {
		if(country != null){
			return country.trim();
		}
		return country;
	}

	public String getState() {
		if(state != null){
			return state.trim();
		}
		return state;
	}

	public String getStreet() {
		if(street != null){
			return street.trim();
		}
		return street;
	}

	public String getZipCode() {
		if(zipCode != null){
			return zipCode.trim();
		}
		return zipCode;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(state);
		dest.writeString(street);
		dest.writeString(zipCode);
		dest.writeString(fullAddress);
	}

	/**
	 * Rebuilds each address with the protected Parcel constructor, so all six fields come back in
	 * the written order.
	 */
	public static final Creator<ScannedAddress> CREATOR = new Creator<ScannedAddress>() {
		@Override
		public ScannedAddress createFromParcel(Parcel in) {
			return new ScannedAddress(in);
		}

		@Override
		public ScannedAddress[] newArray(int size) {
			return new ScannedAddress[size];
		}
	};
}
