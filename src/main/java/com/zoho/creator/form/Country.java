/*
 * Holds one country's code, display name and dialing code; the constructor sets all three once,
 * and the getters only read them.
 */
package com.zoho.creator.form;

public class Country {

	private final String code;
	private final String name;
	private final String dialCode;

	public Country(String code, String name, String dialCode) {
		this.code = code;
		this.name = name;
		this.dialCode = dialCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDialCode() {
		return dialCode;
	}
}
