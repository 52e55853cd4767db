/*
 * Gates the game's launch behind SDK login. onCreate tags the HTTP user agent and then initializes
 * endpoints on a worker thread. A login result carried in the launch intent's data URI goes
 * straight to afterAuthSuccess. Otherwise the code checks maintenance and tries auto-login, and
 * falls back to a browser login page whose reply comes back through an intent. After auth, an
 * optional APK update dialog runs, then complete calls checkPromotion, which may show one
 * promotion dialog before redirectToMainActivity starts the game and sets
 * SelravanSdk.isGameRunning. Network work runs on plain threads, and results are handed back to
 * the UI thread with runOnUiThread.
 */
package com.selravan.game.sdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.LoginResponse;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.customapi.customPromotion.CustomPromotionRequest;
import com.selravan.game.sdk.customapi.customPromotion.CustomPromotionResponse;
import com.selravan.game.sdk.customapi.model.CustomPromotion;
import com.selravan.game.sdk.customapi.model.PromotionConfig;
import com.selravan.game.sdk.customapi.promotion.PromotionConfigRequest;
import com.selravan.game.sdk.customapi.promotion.PromotionConfigResponse;
import com.selravan.game.sdk.download.DownloadClient;
import com.selravan.game.sdk.download.DownloadRequest;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.game.sdk.util.PromotionDialog;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Splash screen shown before the game. Its only instance state is the login spinner and a flag
 * that says a promotion link was opened.
 */
public class SelravanSplashActivity extends Activity {

    /**
     * Set when the user opens a promotion link. onResume clears it and goes on into the game once
     * the user returns from the browser.
     */
    private boolean isActionOnCustomPromotion = false;
    /**
     * Static so that onPause and onDestroy can dismiss the download progress dialog.
     */
    public static ProgressDialog apkUpdateDownloadProgressDialog;

    /**
     * Spinner shown while the browser login is pending. dismissLoading closes it.
     */
    private ProgressDialog _progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add User Agent for Selravan SDK
        String currentUserAgent = System.getProperty("http.agent");
        if (currentUserAgent == null) {
            System.setProperty("http.agent", "Selravan Android SDK");
        } else if (!currentUserAgent.contains("Selravan Android SDK")) {
            System.setProperty("http.agent", currentUserAgent + " Selravan Android SDK");
        }
        // Once redirectToMainActivity has set isGameRunning, any later launch of the splash closes
        // at once instead of logging in again.
        if (SelravanSdk.isGameRunning) {
            finish();
            return;
        } else {
            // Game is not Running. Proceed with SDK Login
            if (SelravanUtil.checkNetworkConnect(getApplicationContext())) {
                // The layout must be set before showProgressBar runs, because that method looks up
                // R.id.progressBar in it.
                setContentView(R.layout.activity_logo);

                // A browser login reply can arrive as the launch intent when no instance of this
                // activity was alive to receive onNewIntent.
                boolean wasBrowserLoginIntent = tryToSaveUserInfoFromBrowserLogin(getIntent());

                // In this branch the user info is already saved, so only endpoints are
                // initialized, and the maintenance check and auto-login are skipped.
                if (wasBrowserLoginIntent) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SelravanSdk.initializeEndpoints();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        afterAuthSuccess();
                                    }
                                });
                            } catch (Exception ex) {
                                // Any failure ends in the splash error dialog, whose only button
                                // closes the app.
                                ex.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSplashErrorDialog(ex.getMessage());
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SelravanSdk.initializeEndpoints();
                                // showMaintenanceDialog posts its own work to the UI thread, so it
                                // can be called from this worker thread.
                                if (SelravanSdk.isMaintenance())
                                    showMaintenanceDialog();
                                else {
                                    // The UI step that follows reads
                                    // SelravanSdk.getAutoLoginResponse(). A null response there
                                    // sends the user to the browser login.
                                    SelravanSdk.callAutoLoginApiIfNeeded();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            processAutoLoginResponseOrInitiateWebLogin();
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSplashErrorDialog(ex.getMessage());
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else {
                // Internet Connection is not present
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Handles a login reply delivered to an existing instance. setIntent makes later getIntent
     * calls see this reply. Intents without a result parameter are ignored, and no endpoint
     * initialization happens here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        boolean wasBrowserLoginIntent = tryToSaveUserInfoFromBrowserLogin(intent);

        if (wasBrowserLoginIntent) {
            afterAuthSuccess();
        }
    }

    /**
     * Continuation for checkPromotion. onFinish runs when no promotion is shown, or when the shown
     * promotion dialog is dismissed.
     */
    interface OnCheckPromotionCallback {
        void onFinish();
    }

    /**
     * Every menu item is reported as handled, but only the home item closes the splash.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return true;
    }

    /**
     * Back closes the splash, and the key event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True runs the promotion check and then opens the game. False only finishes the splash, which
     * is used after an APK download hands off to the installer and when a forced update is
     * declined.
     */
    private void complete(boolean isSuccess) {
        if (isSuccess) {
            checkPromotion(new OnCheckPromotionCallback() {
                @Override
                public void onFinish() {
                    showProgressBar(false);
                    redirectToMainActivity();
                }
            });

        } else {
            finish();
        }
    }

    /**
     * Resolves the game's activity class by name from the SDK config. It then marks the game as
     * running, which makes later onCreate calls finish at once.
     */
    private void redirectToMainActivity() {
        String className = SelravanSdk.getGameMainActivityClassName();
        Class <?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(SelravanSplashActivity.this, clazz);
        startActivity(intent);
        SelravanSdk.isGameRunning=true;
        finish();
    }

    /**
     * Shows one promotion. A click opens its link in a browser, and a dismissal continues the
     * launch through the callback.
     */
    public void showPromotionDialog(final CustomPromotion promotion, final OnCheckPromotionCallback onCheckPromotionCallback) {
        PromotionDialog promotionDialog = new PromotionDialog(SelravanSplashActivity.this);
        promotionDialog.setupView(promotion, new PromotionDialog.OnCallback() {
            @Override
            public void onPromotionClicked() {
                if (promotion != null && !SelravanUtil.isEmpty(promotion.getCustomPromotionLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    String url = promotion.getCustomPromotionLink();
                    try {
                        if (SelravanSplashActivity.this.getApplication() != null) {
                            String packageName = getApplication().getPackageName();
                            if (!SelravanUtil.isEmpty(packageName)) {
                                // A link without '?' gets '?packagename=' plus the package name. A
                                // link that already has a query gets '&packagename=' instead.
                                if (url.contains("?")) {
                                    url += "&packagename=" + packageName;
                                } else {
                                    url += "?packagename=" + packageName;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    Log.e("LOG >>> Custom promotion url: " + url);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    // The browser now covers the splash. onResume sees this flag when the user
                    // comes back and opens the game.
                    isActionOnCustomPromotion = true;
                }
            }

            @Override
            public void onDismiss() {
                if (onCheckPromotionCallback != null) {
                    onCheckPromotionCallback.onFinish();
                }
            }
        });
        promotionDialog.show();
    }

    /**
     * Shows the progress bar, then on a worker thread fetches the promotion config. When custom
     * promotions are enabled and a link is set, it fetches the promotion list from that link. The
     * callback fires directly when there is no candidate or any exception occurs.
     */
    private void checkPromotion(final OnCheckPromotionCallback onCheckPromotionCallback) {
        showProgressBar(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PromotionConfigRequest promotionConfigRequest = new PromotionConfigRequest();
                    PromotionConfigResponse promotionConfigResponse = promotionConfigRequest.execute();
                    final PromotionConfig promotionConfig = promotionConfigResponse.getData();
                    if (promotionConfig != null) {
                        if (promotionConfig.isUseCustomPromotion() && !SelravanUtil.isEmpty(promotionConfig.getCustomPromotionLink())) {
                            CustomPromotionRequest customPromotionRequest = new CustomPromotionRequest(promotionConfig.getCustomPromotionLink());
                            CustomPromotionResponse customPromotionResponse = customPromotionRequest.execute();
                            List<CustomPromotion> customPromotionList = customPromotionResponse.getData();

                            if (customPromotionList != null && customPromotionList.size() > 0) {
                                // Promotions are tried in ascending getOrder() order, so the
                                // lowest order that qualifies is the one shown.
                                Collections.sort(customPromotionList, new Comparator<CustomPromotion>() {
                                    @Override
                                    public int compare(CustomPromotion o1, CustomPromotion o2) {
                                        return o1.getOrder().compareTo(o2.getOrder());
                                    }
                                });

                                for (int i = 0; i < customPromotionList.size(); i++) {
                                    final CustomPromotion item = customPromotionList.get(i);
                                    if (item != null && item.isPromotionActive()) {
                                        // An item is skipped when isSame reports it matches the
                                        // stored promotion list. Saving it before showing it means
                                        // the next launch compares against it.
                                        if (!item.isSame(SelravanUtil.getCustomPromotionList(getApplicationContext()))) {
                                            SelravanUtil.saveCustomPromotion(getApplicationContext(), item);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showPromotionDialog(item, onCheckPromotionCallback);
                                                }
                                            });
                                            // Returning here skips the direct callback below, so
                                            // dismissing the dialog becomes the only way the
                                            // launch continues.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when the config is null, custom promotions are off, the list is
                    // empty, or no item qualifies.
                    callbackCheckPromotion(onCheckPromotionCallback);
                } catch (Exception e) {
                    callbackCheckPromotion(onCheckPromotionCallback);
                }
            }
        }).start();
    }

    /**
     * A null callback means nothing happens.
     */
    private void callbackCheckPromotion(final OnCheckPromotionCallback onCheckPromotionCallback) {
        if (onCheckPromotionCallback != null) {
            // Called from the promotion thread; onFinish changes views, so it runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCheckPromotionCallback.onFinish();
                }
            });
        }
    }

    /**
     * Depends on the activity_logo layout set in onCreate. Without it, findViewById would find no
     * progress bar.
     */
    private void showProgressBar(final boolean isShow) {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses dialogs that are still open before the activity goes away, so their windows do not
     * outlive it.
     */
    @Override
    public void onDestroy() {
        if(apkUpdateDownloadProgressDialog != null){
            apkUpdateDownloadProgressDialog.dismiss();
        }

        dismissLoading();
        super.onDestroy();
    }

    /**
     * Only the promotion-link path moves on here. Normal resumes, including the return from the
     * browser login, do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isActionOnCustomPromotion) {
            isActionOnCustomPromotion = false;
            redirectToMainActivity();
        }
    }

    @Override
    public void onPause() {
        if (apkUpdateDownloadProgressDialog != null) {
            apkUpdateDownloadProgressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Reached from auto-login, from a browser reply in onCreate, or from onNewIntent. The login
     * spinner is closed before either the update dialog or the promotion check starts.
     */
    private void afterAuthSuccess() {
        Toast.makeText(getApplicationContext(), getString(R.string.msg_login_success), Toast.LENGTH_LONG).show();
        dismissLoading();
        if (SelravanUtil.shouldShowApkUpdateDialog()) {
            showUpdateDialog();
        } else {
            complete(true);
        }
    }

    /**
     * A null auto-login response means there is no stored session to reuse, so the user must log
     * in in the browser.
     */
    private void processAutoLoginResponseOrInitiateWebLogin() {
        LoginResponse autoLoginResponse = SelravanSdk.getAutoLoginResponse();
        if (autoLoginResponse == null) {
            openApkLoginPageInBrowser();
        } else {
            SelravanUserInfo.saveUserInfo(autoLoginResponse);
            afterAuthSuccess();
        }
    }

    /**
     * Replaces any spinner that is showing with a new one, then opens the login page in the
     * browser. The reply comes back as an intent whose data URI has a result query parameter,
     * which tryToSaveUserInfoFromBrowserLogin reads.
     */
    private void openApkLoginPageInBrowser() {
        dismissLoading();
        showLoginLoading();

        String packageName = getPackageName();
        // For example, package "com.a" with app id "7" gives
        // "?prompt=consent&scheme=com.a&appId=7", which is appended to LOGIN_URL after it is
        // formatted with the frontend domain.
        String urlQueryParams = "?prompt=consent&scheme=" + packageName + "&appId=" + SelravanSdk.getAppId();
        String url = String.format(Constants.WebUrls.LOGIN_URL, SelravanUtil.getFrontendDomain()) + urlQueryParams;
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the browser with no transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Returns true only when a result parameter is present, decrypts and parses, and is saved. The
     * key is the first 16 characters of the consumer secret, so the secret must have at least 16
     * characters or substring throws.
     */
    private boolean tryToSaveUserInfoFromBrowserLogin(Intent intent) {
        Uri uri = intent.getData();
        String encryptedWebLoginResult = uri != null ? uri.getQueryParameter("result") : null;
        if (SelravanUtil.isEmpty(encryptedWebLoginResult)) {
            return false;
        }

        String key = SelravanSdk.getOAuthConsumer().getConsumerSecret().substring(0, 16);
        LoginResponse loginResponse;
        try {
            String decryptedResult = decrypt(encryptedWebLoginResult, key);
            loginResponse = new Gson().fromJson(decryptedResult, LoginResponse.class);
        } catch (RuntimeException e) {
            // The result is not Base64 or not JSON.
            e.printStackTrace();
            return false;
        }
        if (loginResponse == null) {
            // The result could not be decrypted.
            return false;
        }
        // Runs parseResult on the response before it is stored.
        loginResponse.parseResult();

        SelravanUserInfo.saveUserInfo(loginResponse);
        return true;
    }

    /**
     * The spinner cannot be cancelled by the user. Its only button is retry, which calls
     * openApkLoginPageInBrowser again. That method dismisses this spinner and opens a new one.
     */
    private void showLoginLoading() {
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setMessage(getString(R.string.msg_login_loading));
        _progressDialog.setCanceledOnTouchOutside(false);
        _progressDialog.setCancelable(false);
        _progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.msg_login_retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openApkLoginPageInBrowser();
            }
        });
        _progressDialog.show();
    }

    /**
     * Safe to call when no spinner was ever created or it is already closed.
     */
    private void dismissLoading() {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    // The key bytes double as the IV.
    private String decrypt(String encryptStr, String key) {
        try {
            // Decodes Base64 without padding, decrypts with AES-CBC, and builds a string with the
            // platform default charset. Crypto errors return null. Base64 errors are thrown as
            // runtime exceptions, which the caller catches.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
            byte[] encryptBytes = Base64.decode(encryptStr, Base64.NO_PADDING);
            byte[] originalBytes = cipher.doFinal(encryptBytes);
            return new String(originalBytes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The server's maintenance message is used when it is not empty, otherwise the default string.
     * The dialog cannot be cancelled, and OK only finishes the splash.
     */
    private void showMaintenanceDialog() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.maintenance_title));
                String message = SelravanSdk.getMaintenanceConfig().getMessage();
                if(!message.isEmpty()) alertDialog.setMessage(message);
                else alertDialog.setMessage(getResources().getString(R.string.maintenance_message));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alertDialog.show();
            }
        });
    }

    /**
     * Shown without a layout. OK moves the task to the back and kills the process.
     */
    private void showNoInternetConnectionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.server_network_dialog_title));
        alertDialog.setMessage(getResources().getString(R.string.server_network_dialog_message));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }
    /**
     * errorDetails goes into the message through String.format, so a null message appears as
     * "null". The button tries every exit route in turn, and any exception is swallowed.
     */
    private void showSplashErrorDialog(String errorDetails) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.splash_error_dialog_title));
        alertDialog.setMessage(String.format(getString(R.string.splash_error_dialog_message), errorDetails));
        alertDialog.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    moveTaskToBack(true);
                    finishAffinity();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ex) {
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the update dialog on the UI thread. A forced update offers "finish" and keeps the
     * checkbox as the layout has it. An optional update shows the checkbox unchecked and offers
     * "later".
     */
    private void showUpdateDialog() {
        final Activity activityForUpdate = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder dialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(inflater == null) {
                    throw new RuntimeException("Unable to find the Layout for the APK Update message!");
                }
                final View layout = inflater.inflate(R.layout.update_dialog_layout,
                        (ViewGroup) findViewById(R.id.update_dialog_root));

                int negativeResId;
                if (SelravanSdk.getVersionConfig().isForceUpdate()) {
                    negativeResId = R.string.update_finish;
                } else {
                    layout.findViewById(R.id.update_dialog_checkbox).setVisibility(View.VISIBLE);
                    ((CheckBox) layout.findViewById(R.id.update_dialog_checkbox)).setChecked(false);
                    negativeResId = R.string.update_later;
                }

                ((TextView) layout.findViewById(R.id.update_dialog_description)).setText(SelravanSdk.getVersionConfig().getDescription());

                dialog.setView(layout);
                dialog.setTitle(R.string.update_title);
                dialog.setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Ticking the checkbox turns off the update dialog for later launches.
                        // Declining a forced update finishes the splash without starting the game.
                        boolean isChecked = ((CheckBox) layout.findViewById(R.id.update_dialog_checkbox)).isChecked();
                        SelravanUtil.setApkUpdateDialogVisibility(!isChecked);
                        complete(!SelravanSdk.getVersionConfig().isForceUpdate());
                    }
                });

                dialog.setPositiveButton(R.string.update_run, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Downloads the APK from the update URL that the version config gives.
                        DownloadRequest request = new DownloadRequest();
                        request.setUrl(SelravanSdk.getVersionConfig().getUpdateUrl());
                        request.setListener(new DownloadRequest.DownloadRequestListener() {
                            @Override
                            public void onDownloadSuccess(DownloadRequest request) {
                                Log.d("#### DownloadRequest Success");
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                // The authority is the package name plus ".provider", which must
                                // match the FileProvider the app declares. The read-permission
                                // flag lets the installer open the file.
                                Uri apkUri = FileProvider.getUriForFile(activityForUpdate,
                                        activityForUpdate.getPackageName() + ".provider",
                                        new File(request.getFilePath()));
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                // The installer takes over, so the splash finishes without
                                // starting the game.
                                complete(false);
                            }

                            @Override
                            public void onDownloadCancel() {
                                Log.d("#### DownloadRequest cancel");
                                // A cancelled download brings the update dialog back on the next
                                // launch. When the update is optional the game starts, and when it
                                // is forced the splash finishes.
                                SelravanUtil.setApkUpdateDialogVisibility(true);
                                complete(!SelravanSdk.getVersionConfig().isForceUpdate());
                            }

                            @Override
                            public void onDownloadError(String errorTitle, String errorMessage) {
                                // Only an error dialog is shown. The launch flow does not continue
                                // from this path.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SelravanUtil.showErrorDialog(activityForUpdate, errorTitle, errorMessage, false);
                                    }
                                });
                            }
                        });
                        DownloadClient.getInstance().startDownload(activityForUpdate, request);
                    }
                });

                // The dialog cannot be dismissed without choosing one of its buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
}
