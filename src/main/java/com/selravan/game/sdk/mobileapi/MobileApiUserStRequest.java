/*
 * UserSt command for the mobile API: it asks for the logged-in player's security token, naming the
 * player by the stored session id.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.auth.SelravanUserInfo;

import java.io.IOException;

import okhttp3.Response;

public final class MobileApiUserStRequest extends MobileApiRequest<MobileApiUserStResponse> {

	public MobileApiUserStRequest() {
		setCommandName("UserSt");
	}

	@Override
	protected final MobileApiUserStResponse getSelravanResponse(Response response)
			throws IOException {
		return new MobileApiUserStResponse(response);
	}

	@Override
	protected final String buildJsonStringForBody(){
		getCommandParams().put("session_id", SelravanUserInfo.getSessionId());
		return super.buildJsonStringForBody();
	}
}
