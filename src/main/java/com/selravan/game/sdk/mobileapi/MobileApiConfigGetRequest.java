/*
 * ConfigGet command for the mobile API: it sends no parameters and parses the reply as the
 * maintenance and version config.
 */
package com.selravan.game.sdk.mobileapi;

import java.io.IOException;

import okhttp3.Response;

public final class MobileApiConfigGetRequest extends MobileApiRequest<MobileApiConfigGetResponse> {

	public MobileApiConfigGetRequest() {
		setCommandName("ConfigGet");
	}

	@Override
	protected final MobileApiConfigGetResponse getSelravanResponse(Response response)
			throws IOException {
		return new MobileApiConfigGetResponse(response);
	}
}
