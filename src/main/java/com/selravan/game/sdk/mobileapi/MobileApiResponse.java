/*
 * Parses the mobile API envelope of code, result map and error message from the raw body. Success
 * needs both the parent's success and a code equal to "ok". Subclasses extend parseJsonBody by
 * calling this version first.
 */
package com.selravan.game.sdk.mobileapi;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public abstract class MobileApiResponse extends SelravanResponse {

	static class JsonResponse {
		@SerializedName("code")
		private String _code;

		@SerializedName("result")
		private Map<String, Object> _result;

		@SerializedName("error_no")
		private int _error_no;

		@SerializedName("error_message")
		private String _error_message;

		public String getCode() {
			return _code;
		}

		public Map<String, Object> getResult() {
			return _result;
		}

		String getErrorMessage() {
			return _error_message;
		}
	}

	private String _code;
	private Map<String, Object> _result;

	MobileApiResponse(Response response) throws IOException {
		super(response);
	}

	@Override
	protected void parseJsonBody() {
		// The error message is copied even on failure, so callers can report it.
		JsonResponse o = SelravanSdk.GsonHelper.fromJson(this._body, JsonResponse.class);
		_code = o.getCode();
		_result = o.getResult();
		_errorMessage = o.getErrorMessage();
	}

	@Override
	public boolean isSuccess() {
		// A null code, for example from a body without a code field, counts as failure.
		return super.isSuccess() && _code != null && _code.equals("ok");
	}

	public Map<String, Object> getResult() {
		return _result;
	}
}
