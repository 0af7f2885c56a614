package com.zoho.creator.form;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every region the phone number library knows, with its display name and dial code, sorted by
 * name.
 */
public class ZCCountries {

	public static final List<Country> COUNTRIES = new ArrayList<Country>();

	static {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		for (String region : util.getSupportedRegions()) {
			COUNTRIES.add(new Country(region, new Locale("", region).getDisplayCountry(Locale.ENGLISH), "+" + util.getCountryCodeForRegion(region)));
		}
		Collections.sort(COUNTRIES, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
	}
}
