/*
 * Keeps the SDK's process-wide state in static fields and controls access to it. initialize reads
 * the app id, environment, main activity class and OAuth credentials from the manifest meta-data,
 * once. initializeEndpoints then fetches the remote config (maintenance flag, maintenance and
 * version configs), with one retry. callAutoLoginApiIfNeeded trades a stored auto-login token for
 * a login response, at most once. Most getters throw SelravanSdkNotInitializedException while their
 * field is null, so initialize and initializeEndpoints, or the Unity recovery path, must run
 * first.
 */
package com.selravan.game.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.auth.LoginResponse;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetRequest;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetResponse;
import com.selravan.game.sdk.mobileapi.MobileApiLoginRequest;
import com.selravan.game.sdk.mobileapi.MobileApiLoginResponse;
import com.selravan.game.sdk.mobileapi.MobileApiUserStRequest;
import com.selravan.game.sdk.mobileapi.MobileApiUserStResponse;
import com.selravan.game.sdk.mobileapi.config.MaintenanceConfig;
import com.selravan.game.sdk.mobileapi.config.OsapiEndpointConfig;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;
import com.selravan.game.sdk.oauth.OAuthConsumer;
import com.selravan.game.sdk.oauth.SigningStrategy;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class SelravanSdk {

    private static Context _applicationContext = null;
    private static String _appId = null;
    private static OAuthConsumer _oAuthConsumer = null;
    /**
     * Created lazily by getDefaultOkHttpClient and shared by every caller.
     */
    private static OkHttpClient.Builder _defaultOkHttpClientBuilder = null;
    /**
     * Token and expiry are always assigned together in setBasicSecurityToken, so a non-null token
     * always has a non-null expiry.
     */
    private static String _basicSecurityToken = null;
    private static Date _basicSecurityTokenExpireDate = null;
    private static OsapiEndpointConfig _osapiEndpointConfig = null;
    private static MaintenanceConfig _maintenanceConfig = null;
    private static VersionConfig _versionConfig = null;
    private static boolean _isMaintenance = false;
    private static String _environment = null;
    private static LoginResponse _autoLoginResponse = null;
    private static String _gameMainActivityClassName = null;
    /**
     * Shared by callAutoLoginApiIfNeeded and the Unity recovery path, so that only one of them
     * restores or fetches the login.
     */
    private static boolean _autoLoginAlreadyCalled = false;
    private static boolean _isSdkInitialized = false;
    private static boolean _areEndpointsInitialized = false;
    /**
     * Stays 0 until initialize runs, and becomes -1 when the package info lookup fails.
     */
    private static long _apkVersionCode = 0;

    /**
     * Maps camelCase Java fields to snake_case JSON keys, so a field named expireDate is read from
     * expire_date; dates use the yyyy-MM-dd pattern.
     */
    public static final Gson GsonHelper = new GsonBuilder().setDateFormat("yyyy-MM-dd").setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    public static final String SELRAVAN_SDK_VERSION = "3.0.0";
    public static final int CONNECTION_TIMEOUT_MS = 30000; // 30 sec.

    public static boolean isGameRunning = false;

    private SelravanSdk() {
    }

    /**
     * Once it has succeeded, later calls return at once and ignore their arguments. The flag is
     * set only at the end, so a call that throws can be retried, although fields assigned before
     * the throw keep their values.
     */
    public static void initialize(Context applicationContext, String gameMainActivityClassName) {
        if (_isSdkInitialized) {
            return;
        }
        _applicationContext = applicationContext;

        // The version code is read before the meta-data checks, so it is set even when a later
        // check throws.
        setApkVersionCode(applicationContext);

        Bundle bundle;
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            bundle = packageManager.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            throw new SelravanSdkInitializationException("could not read application meta-data.");
        }

        // getInt returns 0 when the key is absent, so 0 counts as missing, as it does when there
        // is no meta-data at all. A value such as 12345 is stored as the string "12345".
        int appId = bundle != null ? bundle.getInt("sdk_ai") : 0;
        if (appId == 0) {
            throw new SelravanSdkInitializationException("sdk_ai not found.");
        }
        _appId = Integer.toString(appId);

        // A missing or empty value defaults to release; any value other than release, sandbox or
        // stage throws.
        String environment = bundle.getString("sdk_en");
        if (SelravanUtil.isEmpty(environment)) {
            _environment = "release";
        } else {
            switch (environment) {
                case "release":
                case "sandbox":
                case "stage":
                    _environment = environment;
                    break;
                default:
                    throw new SelravanSdkInitializationException("sdk_en invalid");
            }
        }

        // An explicit argument takes priority over the sdk_ma meta-data entry.
        if (SelravanUtil.isEmpty(gameMainActivityClassName)) {
            _gameMainActivityClassName = bundle.getString("sdk_ma");
            if (SelravanUtil.isEmpty(_gameMainActivityClassName)) {
                throw new SelravanSdkInitializationException("sdk_ma not found");
            }
        } else {
            _gameMainActivityClassName = gameMainActivityClassName;
        }

        String consumerKey = bundle.getString("sdk_ck");
        if (SelravanUtil.isEmpty(consumerKey)) {
            throw new SelravanSdkInitializationException("sdk_ck not found.");
        }

        String consumerSecret = bundle.getString("sdk_cs");
        if (SelravanUtil.isEmpty(consumerSecret)) {
            throw new SelravanSdkInitializationException("sdk_cs not found");
        }

        // This instance acts as the credential template that newOAuthConsumerInstance copies from.
        _oAuthConsumer = new OAuthConsumer(consumerKey, consumerSecret);
        _oAuthConsumer.setSigningStrategy(new SigningStrategy());

        SelravanApi.initialize();

        _isSdkInitialized = true;
    }


    /**
     * On API 28 and above, getLongVersionCode is used, which also carries versionCodeMajor in its
     * upper 32 bits. Older platforms read the int versionCode field.
     */
    private static void setApkVersionCode(Context applicationContext) {

        PackageManager pm = applicationContext.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            _apkVersionCode = -1;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                _apkVersionCode = packageInfo.getLongVersionCode();
            } else {
                _apkVersionCode = packageInfo.versionCode;
            }
        }

    }


    public static long getApkVersionCode() {
        return _apkVersionCode;
    }


    public static String getGameMainActivityClassName() {
        if (_gameMainActivityClassName == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _gameMainActivityClassName;
    }

    public static String getEnvironment() {
        if (_environment == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _environment;
    }

    /**
     * Returns true for sandbox and stage, and also before initialize, because a null environment
     * never equals "release".
     */
    public static boolean isDevelopmentMode() {
        return !"release".equals(_environment);
    }

    public static boolean isMaintenance() {
        return _isMaintenance;
    }

    /**
     * Unlike the other getters, this returns null before initialize instead of throwing.
     */
    public static String getAppId() {
        return _appId;
    }

    /**
     * Builds a fresh consumer with the same key and secret on every call, so separate requests do
     * not share signing state.
     */
    public static OAuthConsumer newOAuthConsumerInstance() {
        if (_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        OAuthConsumer oAuthConsumer = new OAuthConsumer(_oAuthConsumer.getConsumerKey(), _oAuthConsumer.getConsumerSecret());
        oAuthConsumer.setSigningStrategy(new SigningStrategy());
        return oAuthConsumer;
    }

    /**
     * Refreshes when no token exists or when now is strictly after the expiry. If the response is
     * not successful, the previous value is returned, which may be null or expired. An IOException
     * from execute propagates to the caller.
     */
    public static String getBasicSecurityToken() throws IOException {
        if ((_basicSecurityToken == null) || (new Date().compareTo(_basicSecurityTokenExpireDate) > 0)) {
            MobileApiUserStRequest mobileApiUserStRequest = new MobileApiUserStRequest();
            MobileApiUserStResponse mobileApiUserStResponse = mobileApiUserStRequest.execute();
            if (mobileApiUserStResponse.isSuccess()) {
                setBasicSecurityToken(mobileApiUserStResponse.getSt());
                Log.d("st updated");
            }
        }

        return _basicSecurityToken;
    }

    private static void setBasicSecurityToken(String basicSecurityToken) {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which is 24 hours and fits in an int, so the token
        // lives one day from the moment it is stored.
        long expireDate = new Date().getTime() + (1000 * 60 * 60 * 24);
        _basicSecurityToken = basicSecurityToken;
        _basicSecurityTokenExpireDate = new Date(expireDate);
    }

    /**
     * Each timeout is 30000 ms. Callers receive the shared builder itself, so any change they make
     * to it alters the defaults for later callers.
     */
    public static OkHttpClient.Builder getDefaultOkHttpClient() {
        if (_defaultOkHttpClientBuilder == null) {
            _defaultOkHttpClientBuilder = new OkHttpClient.Builder();
            _defaultOkHttpClientBuilder.connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();

        }

        return _defaultOkHttpClientBuilder;
    }

    public static Context getSdkContext() {
        return _applicationContext;
    }

    public static OAuthConsumer getOAuthConsumer() {
        if (_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _oAuthConsumer;
    }

    /**
     * After success, later calls do nothing. Any exception from the first attempt triggers exactly
     * one retry after a 1 s pause, and an exception from the retry propagates. A response that is
     * not successful throws with the server's error message. The OSAPI endpoint config is
     * constructed locally rather than taken from the response.
     */
    public static void initializeEndpoints() throws IOException {
        if (_areEndpointsInitialized) {
            return;
        }

        boolean isError = false;
        MobileApiConfigGetResponse mobileApiConfigGetResponse = null;

        try {
            MobileApiConfigGetRequest mobileApiConfigGetRequest = new MobileApiConfigGetRequest();
            mobileApiConfigGetResponse = mobileApiConfigGetRequest.execute();
        } catch (Exception e) {
            isError = true;
        }

        if (isError) {
            // retry
            try {
                // SystemClock.sleep blocks the calling thread for one second and does not throw on
                // interrupt.
                SystemClock.sleep(1000);
            } catch (Exception ignored) {
            }
            MobileApiConfigGetRequest mobileApiConfigGetRequest = new MobileApiConfigGetRequest();
            mobileApiConfigGetResponse = mobileApiConfigGetRequest.execute();
        }

        // Only this check, reached after a successful request, allows the config fields and the
        // initialized flag to be set.
        if (!mobileApiConfigGetResponse.isSuccess()) {
            throw new SelravanSdkNotInitializedException(mobileApiConfigGetResponse.getErrorMessage());
        }

        _isMaintenance = mobileApiConfigGetResponse.isMaintenance();
        _maintenanceConfig = mobileApiConfigGetResponse.getMaintenanceConfig();
        _versionConfig = mobileApiConfigGetResponse.getVersionConfig();
        _osapiEndpointConfig = new OsapiEndpointConfig();

        _areEndpointsInitialized = true;
    }

    /**
     * Fills in the endpoint state without a network call: maintenance off and default-constructed
     * configs. User info is restored from local storage instead of the server. Marking auto-login
     * as done makes a later callAutoLoginApiIfNeeded return at once.
     */
    public static void initializeEndpointsAndUserForUnityRecovery() {

        if (!_areEndpointsInitialized) {
            _isMaintenance = false;
            _maintenanceConfig = new MaintenanceConfig();
            _versionConfig = new VersionConfig();
            _osapiEndpointConfig = new OsapiEndpointConfig();
            _areEndpointsInitialized = true;
        }

        if (!_autoLoginAlreadyCalled) {
            SelravanUserInfo.restoreUserInfoFromLocal();
            _autoLoginAlreadyCalled = true;
        }
    }


    /**
     * The flag is set before the request, so a failed or throwing attempt is never retried in this
     * process.
     */
    public static void callAutoLoginApiIfNeeded() {
        if (_autoLoginAlreadyCalled) {
            return;
        }
        _autoLoginAlreadyCalled = true;

        try {
            // An empty or missing token clears any earlier response without contacting the server.
            String authToken = SelravanUserInfo.getAutoLoginToken();
            if (!SelravanUtil.isEmpty(authToken)) {
                MobileApiLoginRequest mobileApiLoginRequest = new MobileApiLoginRequest(authToken);
                MobileApiLoginResponse mobileApiLoginResponse = mobileApiLoginRequest.execute();

                if (mobileApiLoginResponse.isSuccess()) {
                    // The response is stored before parseResult runs. If parsing throws, the catch
                    // below resets it to null.
                    _autoLoginResponse = mobileApiLoginResponse.getLoginResponse();
                    _autoLoginResponse.parseResult();
                } else {
                    // On rejection, _autoLoginResponse keeps whatever value it had before.
                    Log.d("Autologin failed. Server did not accept the token");
                }
            } else {
                _autoLoginResponse = null;
            }
        } catch (Exception e) {
            _autoLoginResponse = null;
            Log.d("Exception while attempting to autologin: " + e.getMessage());
        }
    }

    public static OsapiEndpointConfig getOsapiEndpointConfig() {
        if (_osapiEndpointConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _osapiEndpointConfig;
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if (_maintenanceConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _maintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if (_versionConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _versionConfig;
    }

    /**
     * Returns null when no token was stored, the attempt threw, or auto-login has not run yet.
     * There is no initialization check here.
     */
    public static LoginResponse getAutoLoginResponse() {
        return _autoLoginResponse;
    }

}
