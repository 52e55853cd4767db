/*
 * Holds a login API reply as deserialised by Gson: a status code, error fields and an untyped
 * result map. parseResult copies the session id, auto-login token, OAuth token pair and user id
 * out of that map into fields. It must run before those getters return values.
 */
package com.selravan.game.sdk.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LoginResponse {
    private String _session_id;
    private String _autologin_token;
    private String _oauth_token;
    private String _oauth_token_secret;
    private String _user_id;
    @SerializedName("code")
    private String _code;
    @SerializedName("error_no")
    private int _error_no;
    @SerializedName("error_message")
    private String _error_message;
    @SerializedName("result")
    private Map<String, Object> _result;

    public void parseResult() {
        if (_result != null) {
            _session_id = (String)_result.get("session_id");
            _autologin_token = (String)_result.get("autologin_token");
            _oauth_token = (String)_result.get("oauth_token");
            _oauth_token_secret = (String)_result.get("oauth_token_secret");
            // Gson stores JSON numbers in an untyped map as Double, so a numeric user_id fails the
            // String cast and is converted through long. For example, 12345.0 becomes "12345".
            try {
                _user_id = (String) _result.get("user_id");
            } catch (Exception e) {
                _user_id = Long.toString(((Double) _result.get("user_id")).longValue());
            }
        }
    }
    public boolean isSuccess() {
        // Only a code of exactly "ok" (case-sensitive) counts as success; a missing code is a
        // failure.
        return (_code != null && _code.equals("ok") );
    }

    public String getSessionId() {
        return _session_id;
    }

    public String getAutoLoginToken() {
        return _autologin_token;
    }

    public String getOauthToken() {
        return _oauth_token;
    }

    public String getOauthTokenSecret() {
        return _oauth_token_secret;
    }

    public String getUserId() {
        return _user_id;
    }

    /* getter */
    public String getCode() {
        return _code;
    }

    public Map<String, Object> getResult() {
        return _result;
    }
}
