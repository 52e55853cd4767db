/*
 * Keeps the signed-in user's session id, auto-login token, OAuth token pair and user id in static
 * fields mirrored to local files. saveUserInfo stores a LoginResponse, restoreUserInfoFromLocal
 * reloads fields that are still null from disk, and clearAutoLoginData nulls everything. Each of
 * these three also pushes the OAuth pair into the SDK's OAuth consumer, so signed requests follow
 * the stored tokens.
 */
package com.selravan.game.sdk.auth;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.SelravanUtil;

public final class SelravanUserInfo {

    private static final String AUTOLOGIN_FILE = "sdk_autologin_token";
    private static final String SESSION_ID_FILE = "sdk_session_id";
    private static final String OAUTH_TOKEN_FILE = "sdk_oauth_token";
    private static final String OAUTH_TOKEN_SECRET_FILE = "sdk_oauth_token_secret";
    private static final String USER_ID_FILE = "sdk_user_id";

    private static String _userId;
    private static String _autoLoginToken;
    private static String _oauthToken;
    private static String _oauthTokenSecret;
    private static String _sessionId;

    private SelravanUserInfo() {
    }

    public static String getUserId() {
        return _userId;
    }

    private static void setUserId(String userId) {
        _userId = userId;
        SelravanUtil.writeToLocalStoredFile( USER_ID_FILE, _userId);
    }

    /**
     * Loaded lazily from its file on first read; restoreUserInfoFromLocal does not load this
     * token.
     */
    public static String getAutoLoginToken() {
        if (_autoLoginToken == null) {
            _autoLoginToken = SelravanUtil.readFromLocalStoredFile( AUTOLOGIN_FILE );
        }
        return _autoLoginToken;
    }

    private static void setAutoLoginToken(String autoLoginToken) {
        // A token that SelravanUtil.isEmpty accepts is stored as the four-letter string "null".
        // After clearing, getAutoLoginToken therefore returns "null" rather than null.
        _autoLoginToken = SelravanUtil.isEmpty(autoLoginToken) ? "null" : autoLoginToken;
        SelravanUtil.writeToLocalStoredFile( AUTOLOGIN_FILE, _autoLoginToken);
    }

    private static void setOauthToken(String oauthToken) {
        _oauthToken = oauthToken;
        SelravanUtil.writeToLocalStoredFile( OAUTH_TOKEN_FILE, _oauthToken);
    }

    private static void setOauthTokenSecret(String oauthTokenSecret) {
        _oauthTokenSecret = oauthTokenSecret;
        SelravanUtil.writeToLocalStoredFile( OAUTH_TOKEN_SECRET_FILE, _oauthTokenSecret);
    }

    public static String getSessionId() {
        return _sessionId;
    }

    public static void setSessionId(String sessionId) {
        _sessionId = sessionId;
        SelravanUtil.writeToLocalStoredFile( SESSION_ID_FILE, _sessionId);
    }

    public static void saveUserInfo(LoginResponse response) {
        setSessionId( response.getSessionId() );
        setAutoLoginToken( response.getAutoLoginToken() );
        setOauthToken( response.getOauthToken() );
        setOauthTokenSecret( response.getOauthTokenSecret() );
        setUserId( response.getUserId() );

        // Uses the fields just set, so the consumer matches what was persisted.
        SelravanSdk.getOAuthConsumer().setTokenWithSecret(_oauthToken, _oauthTokenSecret);
    }

    public static void restoreUserInfoFromLocal() {
        // Only null fields are read from disk, so values already in memory take precedence over
        // the files.
        if (_sessionId == null) {
            _sessionId = SelravanUtil.readFromLocalStoredFile( SESSION_ID_FILE );
        }
        if (_oauthToken == null) {
            _oauthToken = SelravanUtil.readFromLocalStoredFile( OAUTH_TOKEN_FILE );
        }
        if (_oauthTokenSecret == null) {
            _oauthTokenSecret = SelravanUtil.readFromLocalStoredFile( OAUTH_TOKEN_SECRET_FILE );
        }
        if (_userId == null) {
            _userId = SelravanUtil.readFromLocalStoredFile( USER_ID_FILE );
        }
        SelravanSdk.getOAuthConsumer().setTokenWithSecret(_oauthToken, _oauthTokenSecret);
    }

    public static void clearAutoLoginData() {

        // Each setter also writes its file, so the cleared state persists across restarts;
        // SelravanApi is reinitialised afterwards.
        setSessionId(null);
        setAutoLoginToken(null);
        setOauthToken( null );
        setOauthTokenSecret( null );
        setUserId( null );
        SelravanSdk.getOAuthConsumer().setTokenWithSecret(null, null);
        SelravanApi.initialize();
    }



}
