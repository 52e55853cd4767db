/*
 * Mobile API response that, when successful, carries the player's security token in the result's
 * "st" entry.
 */
package com.selravan.game.sdk.mobileapi;

import java.io.IOException;

import okhttp3.Response;

public class MobileApiUserStResponse extends MobileApiResponse {

	MobileApiUserStResponse(Response response) throws IOException {
		super(response);
	}

	public String getSt() {
		return isSuccess() ? (String) getResult().get("st") : null;
	}
}
