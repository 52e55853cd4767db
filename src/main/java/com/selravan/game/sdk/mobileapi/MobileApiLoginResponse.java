/*
 * Mobile API response that, when successful, parses the raw body a second time into a login
 * response object.
 */
package com.selravan.game.sdk.mobileapi;

import com.google.gson.Gson;
import com.selravan.game.sdk.auth.LoginResponse;

import java.io.IOException;

import okhttp3.Response;

public class MobileApiLoginResponse extends MobileApiResponse {

	private LoginResponse _loginResponse;

	MobileApiLoginResponse(Response response) throws IOException {
		super(response);
	}

	public LoginResponse getLoginResponse() {
		return _loginResponse;
	}

	@Override
	protected void parseJsonBody(){
		super.parseJsonBody();
		if (isSuccess()) {
			// Reads the full body rather than the result map, using a plain Gson instead of the
			// shared helper.
			_loginResponse = new Gson().fromJson(this._body, LoginResponse.class);
		}
	}
}
