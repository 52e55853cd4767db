/*
 * Downloads one file over HTTP GET into an app-specific external folder on a background thread,
 * showing progress in a ProgressDialog held in a static field of the splash activity.
 * startDownload resets the per-download state and shows the dialog on the caller's thread. It then
 * starts a worker that follows redirects, checks the length, folder and free space, streams the
 * body to disk and finally calls submitDownloadResult. Failures set an error title and message
 * rather than throwing.
 */
package com.selravan.game.sdk.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client downloading a specified file to the device using a simple HTTP GET operation.
 * Its progress is shown to the user in a progress dialog with a "Cancel" button. When this cancel button is pressed
 * the download is stopped, the partial file is deleted and the listener's onDownloadCancel is called. Otherwise the
 * listener is notified with onDownloadSuccess or onDownloadError once the download has finished.
 */
public final class DownloadClient {

    /**
     * Created lazily on first use. All per-download state lives in this one object, so only one
     * download can be tracked at a time.
     */
    private static DownloadClient _instance;

    /**
     * Written by the Cancel button on the UI thread and read by the worker's copy loop, hence
     * volatile. True means keep going.
     */
    private volatile boolean _isNotCancelled;
    private DownloadRequest _downloadRequest;
    /**
     * Guards submitDownloadResult so the listener hears the final outcome at most once per
     * startDownload.
     */
    private boolean _isResultAlreadySubmitted;
    private boolean _isDownloadSuccess;
    /**
     * Non-null once any failure branch has run. Without it, submitDownloadResult falls back to a
     * generic text when the download neither succeeded nor was cancelled.
     */
    private String _errorMessage;
    private String _errorTitle;

    private DownloadClient() {
    }

    public static DownloadClient getInstance() {
        if (_instance == null) {
            _instance = new DownloadClient();
        }
        return _instance;
    }

    /**
     * Must be called on the main thread because it creates and shows a dialog from the given
     * activity. The download runs on a new thread, so this method returns at once.
     */
    public void startDownload(Activity activity, DownloadRequest downloadRequest) {
        _downloadRequest = downloadRequest;
        _isNotCancelled = true;
        _isResultAlreadySubmitted = false;
        _isDownloadSuccess = false;
        _errorTitle = null;
        _errorMessage = null;

        // This class updates the dialog's progress but does not dismiss it.
        SelravanSplashActivity.apkUpdateDownloadProgressDialog = new ProgressDialog(activity);
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.setIndeterminate(false);
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.setMax(100);
        // Back presses cannot close the dialog, which leaves the Cancel button as the user's only
        // way to stop.
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.setCancelable(false);
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Clearing the flag stops the copy loop at its next check and leads to the partial file
        // being deleted. onDownloadCancel is called here on the UI thread. submitDownloadResult
        // then reports nothing more unless the copy had already finished.
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.download_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                _isNotCancelled = false;
                if (_downloadRequest.getListener() != null) {
                    _downloadRequest.getListener().onDownloadCancel();
                }
            }
        });
        SelravanSplashActivity.apkUpdateDownloadProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlCon = null;
                OutputStream outStream = null;
                InputStream inStream = null;

                try {
                    URL url = new URL(_downloadRequest.getUrl());
                    // Limits how many requests are sent while following 301, 302 and 303 replies:
                    // with 5, at most five connections are opened.
                    int numTries = 5;
                    boolean redirect = false;
                    do {
                        // Drops the previous redirect's connection before opening the next one.
                        if (urlCon != null) {
                            urlCon.disconnect();
                        }
                        urlCon = (HttpURLConnection) url.openConnection();
                        urlCon.setRequestMethod("GET");
                        urlCon.setUseCaches(false);
                        urlCon.connect();

                        // Handle redirects in case the link has been moved
                        int status = urlCon.getResponseCode();
                        if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                            redirect = true;
                            --numTries;
                            // A missing or relative Location header makes new URL throw
                            // MalformedURLException. That is an IOException, so it ends in the
                            // Connection Error branch.
                            url = new URL(urlCon.getHeaderField("Location"));
                        } else {
                            redirect = false;
                        }
                    } while (redirect && numTries > 0);

                    // getContentLength gives -1 when the server sends no Content-Length, and that
                    // case is treated like an empty file. The length is also needed for the
                    // percentage and the space check.
                    final int fileLength = urlCon.getContentLength();

                    if (fileLength <= 0) {
                        _errorTitle = "Server Error";
                        _errorMessage = "The updated APK seems to be empty. If the problem persists, you could also download the new APK manually from the Selravan site.";
                    } else {
                        // getExternalFilesDir returns null when app-specific external storage is
                        // unavailable.
                        final File dirPath =  SelravanSdk.getSdkContext().getExternalFilesDir(null);
                        if (dirPath == null) {
                            _errorTitle = "Storage Error";
                            _errorMessage = "An error occurred while preparing to write to the external storage. Please make sure you have an SD card inserted. If the problem persists, you could also download the new APK manually from the Selravan site.";
                        } else {
                            final String dirPathString = dirPath.getPath() + "/selravan_apk_updates/";
                            File dirPathFile = new File(dirPathString);

                            boolean folderExists = true;
                            if (!dirPathFile.exists()) {
                                // mkdirs returning false means the folder could not be created. A
                                // folder that already exists skips this call.
                                folderExists = dirPathFile.mkdirs();
                            }
                            if (!folderExists) {
                                _errorTitle = "Storage Error";
                                _errorMessage = "An error occurred while writing to the external storage. Please make sure you have an SD card inserted. If the problem persists, you could also download the new APK manually from the Selravan site.";
                            } else if (!SelravanUtil.isEnoughFreeStorageAvailable(dirPathString, fileLength)) {
                                _errorTitle = "Insufficient space";
                                _errorMessage = "It appears your SD card does not have enough free space available to download the game update. Please free some space before trying again. You could also download the new APK manually from the Selravan site.";
                            } else {
                                // Records the final path on the request so the success listener
                                // can find the file. The file name comes from setUrl, so each
                                // download overwrites the same file.
                                _downloadRequest.setFilePath(dirPathString + _downloadRequest.getFileName());
                                File outputFile = new File(dirPathFile, _downloadRequest.getFileName());
                                outStream = new FileOutputStream(outputFile);
                                inStream = urlCon.getInputStream();

                                byte[] buffer = new byte[4096];
                                int len = 0;
                                long total = 0;
                                // The read happens before the flag is checked. A cancel therefore
                                // takes effect after at most one more 4096-byte read, and that
                                // chunk is discarded unwritten.
                                while ((len = inStream.read(buffer)) != -1 && _isNotCancelled) {
                                    total += len;
                                    // Percentage of the declared length, computed in long so total
                                    // * 100 cannot overflow an int. For example, 2,048,000 of
                                    // 8,192,000 bytes gives 25.
                                    SelravanSplashActivity.apkUpdateDownloadProgressDialog.setProgress((int) ((total * 100) / fileLength));
                                    outStream.write(buffer, 0, len);
                                }

                                // Reaching here with the flag still set means the loop ran to the
                                // end of the stream.
                                if (_isNotCancelled) {
                                    _isDownloadSuccess = true;
                                } else {
                                    //If download was cancelled delete the apk file in case it's corrupted. If the file doesn't exist, nothing will happen.
                                    boolean fileDeletedSuccessfully = outputFile.delete();
                                    if (!fileDeletedSuccessfully) {
                                        Log.d("Cleanup of temporary file not successful or it didn't exist anyway");
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Covers failed connects, bad redirect URLs and read or write errors. This
                    // catch has to come before the general Exception catch below.
                    _errorTitle = "Connection Error";
                    _errorMessage = "An error occurred while connecting to the APK download site. If the problem persists, you could also download the new APK manually from the Selravan site.";
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception is reported as a System Error instead of escaping the
                    // worker thread.
                    _errorTitle = "System Error";
                    _errorMessage = "An system error occurred while trying to download the updated APK. If the problem persists, you could also download the new APK manually from the Selravan site.";
                } finally {
                    // Each close sits in its own try, so a failure closing one resource does not
                    // skip the others.
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (urlCon != null) {
                            urlCon.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs on the worker thread after cleanup, so success and error callbacks arrive
                // off the main thread.
                submitDownloadResult();
            }
        }).start();
    }

    /**
     * Success wins. Otherwise, if the user did not cancel, it sends an error with the recorded or
     * the generic text. A cancelled download sends nothing here because the button already called
     * onDownloadCancel.
     */
    private void submitDownloadResult() {
        if (_isResultAlreadySubmitted) {
            return;
        }
        _isResultAlreadySubmitted = true;

        if (_downloadRequest.getListener() != null) {
            if (_isDownloadSuccess) {
                _downloadRequest.getListener().onDownloadSuccess(_downloadRequest);
            } else if (_isNotCancelled) {
                if (_errorMessage != null) {
                    _downloadRequest.getListener().onDownloadError(_errorTitle, _errorMessage);
                } else {
                    _downloadRequest.getListener().onDownloadError("Unexpected error", "An unexpected error occurred while trying to download the updated APK. If the problem persists, you could also download the new APK manually from the Selravan site.");
                }
            }
        }
    }
}
