/*
 * Signs OkHttp requests with OAuth 1.0 HMAC-SHA1. sign gathers every parameter that takes part in
 * the signature (extra parameters, the Authorization header, the URL query and a form-encoded
 * body), fills in any missing oauth_* values, and hands them to the message signer. The signing
 * strategy then writes the signature into the request it returns. The consumer and token secrets
 * live in the signer, so setMessageSigner must run once the consumer secret is set, as the
 * constructor ensures.
 */
package com.selravan.game.sdk.oauth;

import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.util.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Random;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class OAuthConsumer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _consumerKey;
	private String _consumerSecret;
	private String _token;
	private SigningStrategy _signingStrategy;
	private OAuthMessageSigner _oauthMessageSigner;
	private HttpParameters _additionalHttpParameters;
	/**
	 * Seeded from the nano clock once per instance; used only for nonces.
	 */
	private final Random _random = new Random(System.nanoTime());

	public OAuthConsumer(String aConsumerKey, String aConsumerSecret) {
		this._consumerKey = aConsumerKey;
		this._consumerSecret = aConsumerSecret;
		setMessageSigner(new OAuthMessageSigner());
		setSigningStrategy(new SigningStrategy());
	}

	public void setMessageSigner(OAuthMessageSigner messageSigner) {
		this._oauthMessageSigner = messageSigner;
		// A replacement signer gets the consumer secret but not any token secret set earlier, so
		// setTokenWithSecret must be called again afterwards.
		_oauthMessageSigner.setConsumerSecret(_consumerSecret);
	}

	public void setAdditionalParameters(HttpParameters additionalParameters) {
		this._additionalHttpParameters = additionalParameters;
	}

	public void setSigningStrategy(SigningStrategy signingStrategy) {
		this._signingStrategy = signingStrategy;
	}

	public Request sign(Request request) {
		// Checked on every call, before any parameter work, because the constructor accepts nulls.
		if (_consumerKey == null) {
			throw new SelravanSdkInitializationException("consumer key not set");
		}
		if (_consumerSecret == null) {
			throw new SelravanSdkInitializationException("consumer secret not set");
		}

		HttpParameters requestParameters = new HttpParameters();

		// add any additional parameters.
		if (_additionalHttpParameters != null) {
			requestParameters.putAll(_additionalHttpParameters, false);
		}

		collectHeaderParameters(request, requestParameters);
		collectQueryParameters(request, requestParameters);
		collectBodyParameters(request, requestParameters);

		// Runs after collection, so oauth_* values already present in the header, query or body
		// win over generated ones.
		completeOAuthParameters(requestParameters);

		// remove oauth_signature if present
		requestParameters.remove("oauth_signature");

		// sign the request
		String signature = _oauthMessageSigner.sign(request, requestParameters);
		Log.d("OAuth signature: " + signature);
		Log.d("OAuth Request URL: " + request.url().toString());

		return _signingStrategy.writeSignature(signature, request, requestParameters);
	}

	public void setTokenWithSecret(String token, String tokenSecret) {
		this._token = token;
		_oauthMessageSigner.setTokenSecret(tokenSecret);
	}

	public String getToken() {
		return this._token;
	}

	public String getTokenSecret() {
		return _oauthMessageSigner.getTokenSecret();
	}

	public String getConsumerKey() {
		return this._consumerKey;
	}

	public String getConsumerSecret() {
		return this._consumerSecret;
	}

	/**
	 * Adds the {@code oauth_*} parameters to the request, if not already
	 * specified.
	 */
	private void completeOAuthParameters(HttpParameters out) {
		if (!out.containsKey("oauth_consumer_key")) {
			out.put("oauth_consumer_key", _consumerKey, true);
		}
		if (!out.containsKey("oauth_signature_method")) {
			out.put("oauth_signature_method", _oauthMessageSigner.getSignatureMethod(), true);
		}
		if (!out.containsKey("oauth_timestamp")) {
			out.put("oauth_timestamp", generateTimestamp(), true);
		}
		if (!out.containsKey("oauth_nonce")) {
			out.put("oauth_nonce", generateNonce(), true);
		}
		if (!out.containsKey("oauth_version")) {
			out.put("oauth_version", "1.0", true);
		}
		if (!out.containsKey("oauth_token")) {
			// With a null or empty token, oauth_token is left out of the signed parameters.
			if (_token != null && !_token.equals("")) {
				out.put("oauth_token", _token, true);
			}
		}
	}

	private void collectHeaderParameters(Request request, HttpParameters out) {
		HttpParameters headerParams = OAuth
				.oauthHeaderToParamsMap(request.header("Authorization"));
		out.putAll(headerParams, false);
	}

	static void collectBodyParameters(Request request, HttpParameters out) {
		String contentType = request.header("Content-Type");
		try {
			// collect parameters from body if the content type is
			// application/x-www-form-urlencoded
			RequestBody body = request.body();
			// Only form-urlencoded bodies take part; JSON and other bodies are not read.
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded") && body != null) {
				Buffer buffer = new Buffer();
				// The body is copied into a buffer to read it; any failure is rethrown unchecked.
				body.writeTo(buffer);
				InputStream payload = buffer.inputStream();
				out.putAll(OAuth.decodeForm(payload), true);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void collectQueryParameters(Request request, HttpParameters out) {
		// collect query parameters from URL
		String url = request.url().toString();
		// Everything after the first '?' is decoded as form data; a URL without '?' adds nothing.
		int q = url.indexOf('?');
		if (q >= 0) {
			// Combine the URL query string with the other parameters:
			out.putAll(OAuth.decodeForm(url.substring(q + 1)), true);
		}
	}

	private String generateTimestamp() {
		// Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
		return Long.toString(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Generates a random nonce.
	 */
	private String generateNonce() {
		// Any signed long, so the nonce may begin with a minus sign.
		return Long.toString(_random.nextLong());
	}
}
