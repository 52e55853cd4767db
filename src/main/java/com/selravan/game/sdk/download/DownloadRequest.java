/*
 * Carries one download's source URL, the file name, the path filled in by DownloadClient, and the
 * listener that receives the outcome.
 */
package com.selravan.game.sdk.download;

public class DownloadRequest {

    private String _url;
    private String _fileName;
    private String _filePath;
    private DownloadRequestListener _listener;

    public String getUrl() {
        return _url;
    }

    /**
     * Setting the URL also fixes the file name to tmp.apk. getFileName returns null until this is
     * called.
     */
    public void setUrl(String url) {
        _url = url;
        _fileName = "tmp.apk";
    }

    public String getFilePath() {
        return _filePath;
    }

    /**
     * Filled in by DownloadClient just before writing, so it stays null when the download fails
     * earlier.
     */
    public void setFilePath(String filePath){
        _filePath = filePath;
    }

    public String getFileName() {
        return _fileName;
    }

    public DownloadRequestListener getListener() {
        return _listener;
    }

    public void setListener(DownloadRequestListener listener) {
        _listener = listener;
    }

    /**
     * onDownloadCancel comes from the dialog button on the UI thread. The other two callbacks come
     * from the download thread.
     */
    public interface DownloadRequestListener {

        void onDownloadSuccess(DownloadRequest downloadRequest);

        void onDownloadCancel();

        void onDownloadError(String errorTitle, String errorMessage);
    }
}
