/*
 * Callbacks the bridge calls into; getVersion returns several strings and getDisplayMetrics one
 * formatted string.
 */
package com.valroza.thirdparty.join;

/**
 * Hands answers back to the game and tells the device and application details.
 */
public interface ThirdpartyHelper {
	void thirdpartyPlatformResponse(int response, String pText, int value);

	String getApplicationName();

	String getDisplayMetrics();

	String getValroZaIMEI();

	String[] getVersion();
}
