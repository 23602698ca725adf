/*
 * Single-method listener for a response code with its text and number.
 */
package com.valroza.thirdparty.join;

/**
 * Receives the answers of a ThirdpartySupporter.
 */
public interface ThirdpartyResponse {
	void handlePlatformResponse(int response, String pText, int value);
}
