/*
 * Copies a map into a TreeMap ordered by String.compareTo on its keys. A null or empty map gives
 * null.
 */
package com.evvevia.sdk.tracking;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class TreeMapUtils {
	public static Map sortByKey(Map unsortMap) {
		Map map = null;
		if( null != unsortMap && !unsortMap.isEmpty()){
			map = new TreeMap(new StringKeyComparator()); // use compareTo method to compare the key string

			map.putAll(unsortMap);

		}

		return map;
	}

	static class StringKeyComparator implements Comparator {

		public int compareStrings(String s, String s1) {

			return s.compareTo(s1);

		}

		@Override
		public int compare(Object obj, Object obj1) {

			// Keys must be Strings; any other key type throws ClassCastException when the copy
			// compares it.
			return compareStrings((String) obj, (String) obj1);

		}

	}
}
