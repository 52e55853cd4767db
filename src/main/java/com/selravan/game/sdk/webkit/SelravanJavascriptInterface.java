/*
 * Dispatches commands sent from page JavaScript to handlers registered by name, passing each its
 * JSON argument parsed into a map.
 */
package com.selravan.game.sdk.webkit;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SelravanJavascriptInterface {

	private Map<String, JavascriptInterfaceCommand> _commandMap;

	public SelravanJavascriptInterface() {
		
		_commandMap = new HashMap<String, JavascriptInterfaceCommand>();
	}


	@JavascriptInterface
	public void executeCommand(String command, String json) {

		JavascriptInterfaceCommand comm = _commandMap.get(command);

		Log.d("Command: " + command);
		Log.d("json: " + json);

		
		// Unknown or null command names are ignored.
		if (command != null && comm != null) {
		
			Gson gson = new Gson();
			// Gson turns JSON numbers in this Object-typed map into Double.
			Map<String, Object> params = gson.fromJson(json,  new TypeToken<Map<String, Object>>(){}.getType()) ;			
			comm.execute(command,  params);

		}		
	}	

	/**
	 * Returns the live map, so handlers added through it apply to later calls.
	 */
	public Map<String, JavascriptInterfaceCommand> getCommandMap() {

		return _commandMap;
	}

}
