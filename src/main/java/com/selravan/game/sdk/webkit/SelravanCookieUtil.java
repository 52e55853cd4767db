/*
 * Writes and clears cookies in the app-wide WebView CookieManager for the frontend domain; each
 * method turns cookie acceptance on first and flushes afterwards so changes reach persistent
 * storage.
 */
package com.selravan.game.sdk.webkit;

import android.webkit.CookieManager;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

public class SelravanCookieUtil {


	private SelravanCookieUtil() {
		
	}

	private static String getCookieDomain() {
		return SelravanUtil.getFrontendDomain();
	}

	// Sets a plain name=value cookie for the frontend domain
	public static void setCookie(String name, String value) {
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		String url = getCookieDomain();
		
		// Name and value are joined unescaped, so a ';' in the value would begin a cookie
		// attribute.
		String kvp = name + '=' + value;
		Log.d("setCookie: " +  url  + " " + kvp);
		
		cookieManager.setCookie(url, kvp);
		cookieManager.flush();
		
		
	}

	// When using SSL connections, this creates a secure cookie that is only transmitted over HTTPS connections 
	@SuppressWarnings("unused")
	public static void setCookieSecure(String name, String value) {

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		String url = getCookieDomain();
		Log.d("setCookieSecure url: " +  url);
		
		String kvp = name + '=' + value;	
		cookieManager.setCookie(url, kvp + "; domain=.gamesite.example; secure");
		cookieManager.flush();

	}	
	
	public static void resetCookies() {

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// Only in development mode are the current cookies read and logged before they are wiped.
		if (SelravanSdk.isDevelopmentMode()) {
		
			String url = "https://" + getCookieDomain() + "/";
			Log.d("url: " + url);
		
			String netCookie = cookieManager.getCookie(url);
		    Log.d("netCookie: " + netCookie);
		}
		
	    // With a null callback, the result of the asynchronous removal is never observed.
	    cookieManager.removeAllCookies(null);
		cookieManager.flush();
		
	}	
	
	
}
