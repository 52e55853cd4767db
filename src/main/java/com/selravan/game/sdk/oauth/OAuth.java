/*
 * OAuth 1.0 text helpers: RFC 3986 percent-encoding, form and query decoding, and reading the
 * parameters of an "Authorization: OAuth ..." header.
 */
package com.selravan.game.sdk.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class OAuth {
	private static final String OAUTH_HEADER_PREFIX = "OAuth ";

	private OAuth() {
	}

	/**
	 * Keeps A-Z, a-z, 0-9, '-', '.', '_' and '~'; every other UTF-8 byte becomes %XX. Null gives "".
	 */
	public static String percentEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~') {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads "a=1&b=2" form or query text into decoded parameters; a name without '=' gets "".
	 */
	public static HttpParameters decodeForm(String form) {
		HttpParameters params = new HttpParameters();
		if (form == null) {
			return params;
		}
		for (String nvp : form.split("&")) {
			if (nvp.isEmpty()) {
				continue;
			}
			int equals = nvp.indexOf('=');
			String name = equals < 0 ? nvp : nvp.substring(0, equals);
			String value = equals < 0 ? "" : nvp.substring(equals + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	public static HttpParameters decodeForm(InputStream content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = content.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return decodeForm(out.toString(StandardCharsets.UTF_8.name()));
	}

	/**
	 * Turns 'OAuth realm="x", oauth_token="t"' into its parameters, values left as they stand in
	 * the header (percent-encoded). realm is not a parameter; null or another scheme gives none.
	 */
	public static HttpParameters oauthHeaderToParamsMap(String oauthHeader) {
		HttpParameters params = new HttpParameters();
		if (oauthHeader == null || !oauthHeader.startsWith(OAUTH_HEADER_PREFIX)) {
			return params;
		}
		for (String element : oauthHeader.substring(OAUTH_HEADER_PREFIX.length()).split(",")) {
			int equals = element.indexOf('=');
			if (equals < 0) {
				continue;
			}
			String name = element.substring(0, equals).trim();
			String value = element.substring(equals + 1).trim().replaceAll("^\"|\"$", "");
			if (!name.equals("realm")) {
				params.put(name, value);
			}
		}
		return params;
	}
}
