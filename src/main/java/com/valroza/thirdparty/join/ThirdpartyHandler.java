/*
 * Contract the game activity implements: requests and responses carry an int code with an int and
 * a string argument, and sendMessage takes only a message code.
 */
package com.valroza.thirdparty.join;

/**
 * The game's activity side of the bridge: it takes requests, answers them and shows the exit
 * dialog.
 */
public interface ThirdpartyHandler {
	void handlePlatformRequest(int request, int nParam1, String nParam2);

	void handlePlatformResponse(int response, String pText, int value);

	void showExitDialog();

	void sendMessage(int what);
}
