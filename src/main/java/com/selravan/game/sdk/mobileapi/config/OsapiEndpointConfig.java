/*
 * Splits the configured social API endpoint URL into scheme, host and path once, at construction,
 * and keeps them as serializable strings.
 */
package com.selravan.game.sdk.mobileapi.config;

import android.net.Uri;

import com.selravan.game.sdk.util.SelravanUtil;

import java.io.Serializable;

public final class OsapiEndpointConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _endpoint;
	private String _host;
	private String _scheme;

	public OsapiEndpointConfig() {
		// Any port or query string in the URL is not kept.
		Uri uri = Uri.parse(SelravanUtil.getSocialEndpoint());
		_scheme = uri.getScheme();
		_host = uri.getHost();
		_endpoint = uri.getPath();
	}

	public String getEndpoint() {
		return _endpoint;
	}

	public String getHost() {
		return _host;
	}

	public String getScheme() {
		return _scheme;
	}
}
