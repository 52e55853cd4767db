/*
 * Login command for the mobile API: it sends the auto-login token as its only parameter and parses
 * the reply as a login response.
 */
package com.selravan.game.sdk.mobileapi;

import java.io.IOException;

import okhttp3.Response;

public final class MobileApiLoginRequest extends MobileApiRequest<MobileApiLoginResponse> {
	private String _autoLoginToken;

	public MobileApiLoginRequest(String autoLoginToken) {
		_autoLoginToken = autoLoginToken;
		setCommandName("Login");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final MobileApiLoginResponse getSelravanResponse(Response response)
			throws IOException {
		return new MobileApiLoginResponse(response);
	}

	@Override
	protected final String buildJsonStringForBody(){
		// The token is put into the shared params map just before the parent serializes command
		// and params together.
		getCommandParams().put("autologin_token", _autoLoginToken);
		return super.buildJsonStringForBody();
	}
}
