/*
 * Hosts a WebView page for an SDK flow and turns a JavaScript "close" call from that page into a
 * result for the caller. onCreate reads the title and URL from the intent, configures the WebView,
 * registers the "selravan" JavaScript bridge and writes the session cookie. Subclasses then call
 * startBrowser, which either posts _postParameters or issues a GET with a custom header. The inner
 * WebViewClient copies a changed session id from cookies on each page start and caps the number of
 * navigations. The close command maps response_code to the event object's onCancel, onComplete or
 * onError, sets the activity result and finishes.
 */
package com.selravan.game.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.webkit.JavascriptInterfaceCommand;
import com.selravan.game.sdk.webkit.SelravanCookieUtil;
import com.selravan.game.sdk.webkit.SelravanJavascriptInterface;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply the event listener, the URL to load and the conversion of bridge parameters
 * into the map handed to the listener.
 */
public abstract class SelravanWebViewActivity extends Activity {
    public static final String KEY_URL = "URL";
    public static final String KEY_TITLE = "TITLE";
    protected WebView _webView;
    /**
     * When non-empty, startBrowser sends these as a form-encoded POST body instead of a GET;
     * toString is called on each value.
     */
    protected Map<String, Object> _postParameters = new HashMap<>();
    protected SelravanEventBase _selravanEventBase;
    protected String _url = "";
    private View _progressBarView;
    /**
     * Navigation budget. shouldOverrideUrlLoading decrements it before each load, so 99 link
     * navigations are followed and the 100th finishes the activity.
     */
    protected int _remainingPageLoadCount = 100;
    private SelravanJavascriptInterface _javascriptInterface = new SelravanJavascriptInterface();

    protected abstract SelravanEventBase getEventInstance();
    protected abstract String getUrl();
    protected abstract Map<String, Object> getParameters(Map<String, Object> params);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched first so that the onCreate call at the end and later close commands can reach
        // it; the lifecycle hooks check it for null.
        _selravanEventBase = getEventInstance();

        setTitle(getIntent().getStringExtra(KEY_TITLE));
        // _url keeps the intent's URL, but startBrowser loads whatever getUrl returns.
        _url = getIntent().getStringExtra(KEY_URL);

        setContentView(R.layout.activity_web_view);

        _progressBarView = findViewById(R.id.selravan_webview_progress);
        _webView = findViewById(R.id.web_view);

        // Webviewの設定
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.setVerticalScrollbarOverlay(true);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setDatabaseEnabled(true);

        // Clientの設定
        _webView.setWebViewClient( new SelravanWebViewClient() );
        _webView.setWebChromeClient(new SelravanWebChromeClient() );

        // リンク長押しの抑制
        _webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Reinstates the back/forward history saved in onSaveInstanceState.
        if (savedInstanceState != null)
            _webView.restoreState(savedInstanceState);

        // Exposes the bridge to page scripts under the name "selravan"; its "close" command is
        // registered right after.
        _webView.addJavascriptInterface(_javascriptInterface, "selravan");

        // Webviewから呼ばれるJavascriptのcloseメソッドの実装
        _javascriptInterface.getCommandMap().put("close", new JavascriptInterfaceCommand() {
            @Override
            public void execute(String action, Map<String, Object> params) {
                // The command may run off the main thread, so the result handling and finish are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        onCloseCommand(params);
                    }
                });
            }
        });

        String userAgent = _webView.getSettings().getUserAgentString();
        // The suffix lets servers recognise requests that come from this SDK's WebView.
        _webView.getSettings().setUserAgentString(userAgent + " Selravan Android SDK");

        // Cookieの設定
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies must be accepted before the session cookie is written.
        setSelravanIdCookie();

        // onCreate
        if (_selravanEventBase != null) {
            _selravanEventBase.onCreate();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_selravanEventBase != null) {
            _selravanEventBase.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only leaves the activity when there is none.
        if (_webView.canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, so the activity has no options menu entries.
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outstate){
        super.onSaveInstanceState(outstate);
        if(_webView != null) _webView.saveState(outstate);
    }

    private void onCloseCommand(Map<String, Object> params) {
        // デバッグ用
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Log.d(entry.getKey() + " -> " +entry.getValue()+"["+(entry.getValue() == null ? "null" : entry.getValue().getClass())+"]");
        }

        // response_codeの取得
        String responseCode = "";
        // If the key is absent, responseCode stays empty, so no callback fires and no result is
        // set, but finish still runs. An explicit null becomes "error". Example: "OK" matches the
        // ok branch case-insensitively, calling onComplete with RESULT_OK.
        if (params.containsKey("response_code")) {
            Object o = params.get("response_code");
            if (o == null) {
                responseCode = "error";
            } else {
                responseCode = o.toString();
            }
        }
        Map<String, Object> parameters = getParameters(params);

        if (responseCode.equalsIgnoreCase("cancel")) {
            _selravanEventBase.onCancel( parameters );
            setResult(Activity.RESULT_CANCELED);

        } else if (responseCode.equalsIgnoreCase("ok")) {
            _selravanEventBase.onComplete( parameters );
            setResult(Activity.RESULT_OK);

        } else if (responseCode.equalsIgnoreCase("ng")
                || responseCode.equalsIgnoreCase("error")) {
            _selravanEventBase.onError( parameters );
            setResult(Activity.RESULT_CANCELED);
        }
        // Runs for every response code, including unrecognised ones.
        finish();
    }

    /**
     * When a session is known, cookies are reset through SelravanCookieUtil and only the
     * session-id cookie is set. With no session, the existing cookies are left alone.
     */
    private void setSelravanIdCookie() {
        String selravanId = SelravanUserInfo.getSessionId();
        if (selravanId != null) {
            SelravanCookieUtil.resetCookies();
            SelravanCookieUtil.setCookie(Constants.NUTAKUID_COOKIE_KEY, selravanId);
        }
    }

    /**
     * Subclasses call this once their parameters are ready; onCreate does not. If the WebView is
     * null, the activity just finishes.
     */
    protected void startBrowser() {
        String url = getUrl();
        Log.d("URL:" + url);
        if (_webView == null) {
            finish();
            return;
        }
        if (!_postParameters.isEmpty()) {
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, Object> entry : _postParameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
            // For example, {a:1, b:"x y"} encodes to "a=1&b=x%20y", in map iteration order. A null
            // query becomes an empty body.
            String postData = builder.build().getEncodedQuery();
            if (postData == null)
                postData = "";
            Log.d("POST data: " + postData);

            // The POST path sends no custom header, unlike the GET branch and later link
            // navigations.
            _webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            Log.d("GET");
            _webView.loadUrl(url, getCustomHeader());
        }
    }

    protected WebView getWebView() {
        return _webView;
    }

    /************************************************************
     * Subclass
     ************************************************************/
    protected class SelravanWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("## onPageStarted url: " + url);
            super.onPageStarted(view, url, favicon);
            // The progress view stays visible from page start until onPageFinished hides it.
            _progressBarView.setVisibility(View.VISIBLE);
            // セッションチェック
            if (CookieManager.getInstance().getCookie(url) != null) {
                // The cookie string has the form "k1=v1; k2=v2". Splitting with limit 2 keeps any
                // '=' inside a value, and the last matching key wins.
                String[] cookieStr = CookieManager.getInstance().getCookie(url).split(";");
                String newSessionId = "";
                for( String param : cookieStr ) {
                    String[] cookie = param.split("=", 2);
                    if (cookie[0].trim().equals(Constants.NUTAKUID_COOKIE_KEY)) {
                        newSessionId = cookie[1];
                    }
                }
                // An empty value or a match with the stored id changes nothing. Otherwise the
                // page's id replaces and persists the stored one. Example: stored "abc" and cookie
                // value "xyz" give setSessionId("xyz").
                if (!newSessionId.isEmpty() && !newSessionId.equals(SelravanUserInfo.getSessionId())) {
                    Log.d("Selravan Session Disconnect due to SessionID mismatch.");
                    Log.d("Previous SessionID: " + SelravanUserInfo.getSessionId());
                    Log.d("New SessionID: " + newSessionId);
                    SelravanUserInfo.setSessionId(newSessionId);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("## onPageFinished url: " + url);
            super.onPageFinished(view, url);
            _progressBarView.setVisibility(View.GONE);
            // The cookie dump is logged only in development mode.
            if (SelravanSdk.isDevelopmentMode()) {
                if (CookieManager.getInstance().getCookie(url) != null) {
                    String[] cookieStr = CookieManager.getInstance().getCookie(url).split(";");
                    Log.d("-------------------------");
                    for (String param : cookieStr) {
                        Log.d("cookie: " + param);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("WebView ERROR code: " + errorCode + ". " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("WebView SSL ERROR: " + error);
            // The default WebViewClient handling cancels the load, so pages with certificate
            // errors are not shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("##shouldOverrideUrlLoading url: " + url);
            // Each link navigation is reissued with getCustomHeader, and returning true stops the
            // WebView's own load, so the header accompanies every page after the first.
            --_remainingPageLoadCount;
            if (_remainingPageLoadCount>0) {
                view.loadUrl(url, getCustomHeader());
            } else {
                // 遷移回数の上限に達したら閉じる
                finish();
            }

            return true;
        }
    }

    protected static class SelravanWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("##onConsoleMessage-" + consoleMessage.sourceId() + "["+ consoleMessage.lineNumber() + "] " + consoleMessage.message());
            // Returning true marks the message as handled, so it appears only through the SDK log.
            return true;
        }
    }

    /**
     * Builds the NATIVE-APP-TYPE value: package id, SDK version, "Android", OS release and default
     * locale (such as en_US), separated by spaces. The same string is logged first.
     */
    protected Map<String,String> getCustomHeader() {
        String language = Locale.getDefault().toString();
        Log.d(new StringBuilder()
                .append("com.selravan.game").append(' ')
                .append(Constants.SDK_VERSION)
                .append(" Android ").append(Build.VERSION.RELEASE)
                .append(' ').append(language)
                .toString());
        Map<String, String> customHeader = new HashMap<>();
        customHeader.put("NATIVE-APP-TYPE", new StringBuilder()
                .append("com.selravan.game").append(' ')
                .append(Constants.SDK_VERSION)
                .append(" Android ").append(Build.VERSION.RELEASE)
                .append(' ').append(language)
                .toString());
        return customHeader;
    }
}
