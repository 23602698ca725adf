/*
 * Takes a request code and string value, tagged with the third-party platform's id.
 */
package com.valroza.thirdparty.join;

/**
 * A platform request from the game: the request code and its parameter.
 */
public interface ThirdpartyRequest {
	void handlePlatformRequest(int pThirdpartyID, int request, String pValue);
}
