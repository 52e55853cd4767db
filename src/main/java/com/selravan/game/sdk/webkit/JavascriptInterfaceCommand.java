/*
 * A handler for one command that page JavaScript sends through SelravanJavascriptInterface.
 */
package com.selravan.game.sdk.webkit;

import java.util.Map;

public interface JavascriptInterfaceCommand {

	void execute(String action, Map<String, Object> params);
}
