/*
 * Builds the RFC 5849 section 3.4.1 signature base string: the upper-case method, the encoded base
 * URL and the encoded normalized parameters, joined by '&'.
 */
package com.selravan.game.sdk.oauth;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class SignatureBaseString {
	private final Request _request;
	private final HttpParameters _requestParameters;

	public SignatureBaseString(Request request, HttpParameters requestParameters) {
		_request = request;
		_requestParameters = requestParameters;
	}

	public String generate() {
		return _request.method().toUpperCase(Locale.ROOT) + '&'
				+ OAuth.percentEncode(normalizeRequestUrl()) + '&'
				+ OAuth.percentEncode(normalizeRequestParameters());
	}

	/**
	 * Lower-case scheme and host, the port only when it is not the scheme's default, and no query.
	 */
	private String normalizeRequestUrl() {
		HttpUrl url = _request.url();
		String authority = url.host().toLowerCase(Locale.ROOT);
		if (url.port() != HttpUrl.defaultPort(url.scheme())) {
			authority += ":" + url.port();
		}
		return url.scheme().toLowerCase(Locale.ROOT) + "://" + authority + url.encodedPath();
	}

	/**
	 * The parameters are stored encoded and sorted by name, then by value.
	 */
	private String normalizeRequestParameters() {
		StringBuilder sb = new StringBuilder();
		for (String name : _requestParameters.keySet()) {
			if (name.equals("oauth_signature")) {
				continue;
			}
			for (String value : _requestParameters.get(name)) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(name).append('=').append(value);
			}
		}
		return sb.toString();
	}
}
