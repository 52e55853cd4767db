/*
 * Holds the consumer and token secrets and computes OAuth HMAC-SHA1 signatures from them. The key
 * is the two percent-encoded secrets joined by '&'. The signed text is the base string built from
 * the request and its collected parameters, and the result is returned as Base64 text.
 */
package com.selravan.game.sdk.oauth;

import android.util.Base64;

import com.selravan.game.sdk.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

public class OAuthMessageSigner implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _consumerSecret;
	private String _tokenSecret;

	/**
	 * Builds the HMAC-SHA1 signature of the request, keyed with the consumer
	 * secret and the token secret.
	 */
	public String sign(Request request, HttpParameters requestParams) {
		// The '&' is always present, e.g. consumer secret "abc" gives a key beginning "abc&".
		String keyString = OAuth.percentEncode(getConsumerSecret()) + '&'
				+ OAuth.percentEncode(getTokenSecret());
		try {
			byte[] keyBytes = keyString.getBytes("UTF-8");
			SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);

			// Build the signature base string.
			String sbs = new SignatureBaseString(request, requestParams).generate();
			Log.d("OAuth base string: " + sbs);
			byte[] text = sbs.getBytes(Charset.forName("UTF-8"));

			// Base64 DEFAULT ends the output with a newline, which trim strips. A
			// 20-byte HMAC-SHA1 digest yields 28 Base64 characters.
			return new String(Base64.encode(mac.doFinal(text), Base64.DEFAULT)).trim();
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException
				| InvalidKeyException e) {
			// Checked encoding and crypto failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public String getSignatureMethod() {
		return "HMAC-SHA1";
	}

	private String getConsumerSecret() {
		return _consumerSecret;
	}

	public String getTokenSecret() {
		return _tokenSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		_consumerSecret = consumerSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		_tokenSecret = tokenSecret;
	}

	/**
	 * Handles reading a {@link OAuthMessageSigner} instance from a serialized
	 * representation.
	 */
	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// Restores only the default fields, so both secrets come back exactly as they were
		// written.
		stream.defaultReadObject();
	}
}
