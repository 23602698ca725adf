/*
 * Plain holder for one row of the phone country list; every field starts null and changes only
 * through its setter, so readers must allow for unset values.
 */
package com.evvevia.sdk.adapter;

/**
 * A country of the phone country list: its name, its calling code and its index letter.
 */
public class PhoneCountryModel {
	private String countryName;
	private String countryCode;
	/**
	 * Index letter the list is grouped by; the tests set only this field before handing entries to
	 * PhoneCountryComparator.
	 */
	private String sortLetters;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
