/*
 * Holds fixed strings for the SDK: its version, its user agent, a cookie name, and the environment
 * URLs and hosts. Each nested class groups one kind of address with a STAGE, SANDBOX and RELEASE
 * value, and Keys names those three environments as plain strings. The API base URLs end in "/" so
 * that relative paths can follow them directly.
 */
package com.selravan.game.sdk.util;

public final class Constants {
    public static final String SDK_VERSION = "3.1.0";
    public static final String CUSTOM_USER_AGENT = "Example Android SDK";

    /**
     * NUTAKUID_COOKIE_KEY is the cookie name, not a value.
     */
    public static final String NUTAKUID_COOKIE_KEY = "NUTAKUID";

    public static final class MobileApiEndpoint {
        /**
         * Mobile API base URLs, one per environment, each with a trailing slash.
         */
        public static final String STAGE = "https://stage-mobileapi.games.example/";
        public static final String SANDBOX = "https://sbox-mobileapi.games.example/";
        public static final String RELEASE = "https://mobileapi.games.example/";
    }

    public static final class OsapiEndpoint {
        /**
         * OSAPI base URLs share the social_android/rest/ path in every environment.
         */
        public static final String STAGE = "https://stage-osapi.games.example/social_android/rest/";
        public static final String SANDBOX = "https://sbox-osapi.games.example/social_android/rest/";
        public static final String RELEASE = "https://osapi.games.example/social_android/rest/";
    }

    public static final class FrontendDomain {
        /**
         * These are bare host names with no scheme or slash, meant to be formatted into WebUrls.
         */
        public static final String STAGE = "stage-www.games.example";
        public static final String SANDBOX = "sbox-www.games.example";
        public static final String RELEASE = "www.games.example";
    }

    public static final class WebUrls {
        public static final String LOGIN_URL = "https://%1$s/login/";
        public static final String LOGOUT_URL = "https://%s/logout/";
    }

    public static final class Keys {
        /**
         * These are environment names as strings, one for each STAGE, SANDBOX and RELEASE group.
         */
        public static final String ENVIRONMENT_STAGE = "stage";
        public static final String ENVIRONMENT_SANDBOX = "sandbox";
        public static final String ENVIRONMENT_RELEASE = "release";
    }

    public static final class PromotionEndPoint {
        public static final String STAGE = "https://cdn-updater.games.example/androidsdk/stage/promotions/promotions.json";
        /**
         * SANDBOX points at the same stage promotions file as STAGE. All three promotion URLs use
         * https.
         */
        public static final String SANDBOX = "https://cdn-updater.games.example/androidsdk/stage/promotions/promotions.json";
        public static final String RELEASE = "https://cdn-updater.games.example/androidsdk/live/promotions/promotions.json";
    }
}
