package com.evvevia.sdk.tracking;

import com.evvevia.sdk.adapter.PhoneCountryModel;

import java.util.Comparator;

public class PhoneCountryComparator implements Comparator<PhoneCountryModel> {

	@Override
	public int compare(PhoneCountryModel o1, PhoneCountryModel o2) {
		// "@" sorts before everything and "#" after everything. All other values, and two equal
		// ones, compare as strings.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
