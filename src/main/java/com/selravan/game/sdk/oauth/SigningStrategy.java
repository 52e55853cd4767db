/*
 * Writes an OAuth signature into a request as an "Authorization: OAuth ..." header. The header
 * carries the signature and every signed parameter that the URL query and a form body don't
 * already carry, so that the server can rebuild the same base string.
 */
package com.selravan.game.sdk.oauth;

import java.io.Serializable;

import okhttp3.Request;

public class SigningStrategy implements Serializable {
	private static final long serialVersionUID = 1L;

	public Request writeSignature(String signature, Request request, HttpParameters requestParameters) {
		HttpParameters carried = new HttpParameters();
		OAuthConsumer.collectQueryParameters(request, carried);
		OAuthConsumer.collectBodyParameters(request, carried);

		StringBuilder header = new StringBuilder("OAuth ");
		for (String name : requestParameters.keySet()) {
			if (carried.containsKey(name)) {
				continue;
			}
			for (String value : requestParameters.get(name)) {
				header.append(name).append("=\"").append(value).append("\", ");
			}
		}
		header.append("oauth_signature=\"").append(OAuth.percentEncode(signature)).append('"');
		return request.newBuilder().header("Authorization", header.toString()).build();
	}
}
