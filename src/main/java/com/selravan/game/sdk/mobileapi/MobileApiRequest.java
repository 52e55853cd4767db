/*
 * Base for mobile API calls: every request is a POST to the mobile API endpoint, and its JSON body
 * is an object holding a command name and a params map. Subclasses set the command name in their
 * constructor and put parameters into getCommandParams before the body is built.
 */
package com.selravan.game.sdk.mobileapi;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class MobileApiRequest<T extends MobileApiResponse> extends SelravanRequest<T> {

	static class JsonObject {
		@SerializedName("command")
		private String _command;
		@SerializedName("params")
		private Map<String, Object> _params = new HashMap<String, Object>();

		void setCommand(String command) {
			_command = command;
		}

		public Map<String, Object> getParams() {
			return _params;
		}

		public void setParams(Map<String, Object> params) {
			_params = params;
		}
	}


	private String _commandName = "";
	private Map<String, Object> _commandParams = new HashMap<String, Object>();

	MobileApiRequest() {
		super(false);
		setMethod("POST");
	}

	@Override
	protected Uri.Builder getBaseUri() {
		return Uri.parse(SelravanUtil.getMobileApiEndpoint()).buildUpon();
	}

	@Override
	protected void buildEndpoint(Uri.Builder uri) {
	}

	@Override
	protected String buildJsonStringForBody(){
		JsonObject o = new JsonObject();
		o.setCommand(_commandName);
		// Passes the live map, so parameters added before serialization are included.
		o.setParams(_commandParams);
		return SelravanSdk.GsonHelper.toJson(o);
	}

	void setCommandName(String command) {
		_commandName = command;
	}

	Map<String, Object> getCommandParams() {
		return _commandParams;
	}
}
