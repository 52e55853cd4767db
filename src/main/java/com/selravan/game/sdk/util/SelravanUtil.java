/*
 * Collects static helpers the SDK relies on: endpoints chosen by the SDK environment setting, the
 * optional-update prompt, logout, connectivity and storage checks, error dialogs and small
 * app-private text files. setApkUpdateDialogVisibility and shouldShowApkUpdateDialog share state
 * across launches through one private file, written by writeToLocalStoredFile and read by
 * readFromLocalStoredFile. Custom promotions are kept as a JSON list in another private file.
 * saveCustomPromotion loads that list through getCustomPromotionList, appends to it and rewrites
 * it through writeToFile. The network and bitmap helpers block, so callers choose the thread.
 */
package com.selravan.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.customapi.model.CustomPromotion;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class SelravanUtil {
    /**
     * Name of the app-private file holding the version code the user chose to skip, or "0" when
     * the prompt should show again.
     */
    private static final String IGNORED_UPDATE_VERSION_CODE_FILE = "sdk_ignored_update";

    private SelravanUtil() {}

    /**
     * Joins the string forms of the elements of an Iterable, separated by glue.
     */
    public static String join(Iterable<?> list, String glue) {
        // The glue goes before every element except the first, so ["a","b","c"] with ", " gives
        // "a, b, c" and an empty Iterable gives "". A null element throws NullPointerException at
        // toString.
        StringBuilder sb = new StringBuilder();

        for (Object v : list) {
            if (sb.length() > 0) {
                sb.append(glue);
            }

            sb.append(v.toString());
        }

        return sb.toString();
    }

    /**
     * @return mobile API endpoint for the current environment
     */
    public static String getMobileApiEndpoint() {
        // Only the exact strings "stage" and "sandbox" select the non-live hosts. Any other value,
        // including differently cased ones, falls through to the live host. A null environment
        // makes the string switch throw NullPointerException.
        switch (SelravanSdk.getEnvironment()) {
            case "stage":
                return "https://stage-mobileapi.portal.example/";
            case "sandbox":
                return "https://sbox-mobileapi.portal.example/";
            default:
                return "https://mobileapi.portal.example/";
        }
    }

    /**
     * @return social REST endpoint for the current environment
     */
    public static String getSocialEndpoint() {
        switch (SelravanSdk.getEnvironment()) {
            case "stage":
                return "https://stage-osapi.portal.example/social_android/rest/";
            case "sandbox":
                return "https://sbox-osapi.portal.example/social_android/rest/";
            default:
                return "https://osapi.portal.example/social_android/rest/";
        }
    }

    /**
     * @return frontend domain for the current environment
     */
    public static String getFrontendDomain() {
        switch (SelravanSdk.getEnvironment()) {
            case "stage":
                return "stage-www.portal.example";
            case "sandbox":
                return "sbox-www.portal.example";
            default:
                return "www.portal.example";
        }
    }

    /**
     * @return public API endpoint for promotions
     */
    public static String getPromotionEndPoint() {
        switch (SelravanSdk.getEnvironment()) {
            case "stage":
                return "https://cdn-updater.portal.example/androidsdk/stage/promotions/promotions.json";
            case "sandbox":
                return "https://cdn-updater.portal.example/androidsdk/stage/promotions/promotions.json";
            default:
                return "https://cdn-updater.portal.example/androidsdk/live/promotions/promotions.json";
        }
    }

    /**
     * Passing true stores "0", which is below any positive config code, so
     * shouldShowApkUpdateDialog offers the optional update again. Passing false stores the current
     * config code, which silences the prompt until a higher code is configured.
     */
    public static void setApkUpdateDialogVisibility(boolean visible) {
        writeToLocalStoredFile(IGNORED_UPDATE_VERSION_CODE_FILE, visible ? "0" : Long.toString(SelravanSdk.getVersionConfig().getCode()));
    }

    /**
     * Determine whether or not the apk update prompt needs to be displayed.
     * Also takes ignored_update into account.
     */
    public static boolean shouldShowApkUpdateDialog() {
        // With installed code 10 and config code 10 or lower, this returns false before the file
        // is read. A forced update is shown regardless of any stored choice.
        if (SelravanSdk.getApkVersionCode() >= SelravanSdk.getVersionConfig().getCode()) {
            return false; // already up-to-date
        } else if (SelravanSdk.getVersionConfig().isForceUpdate()) {
            return true; // user must update
        } else { // optional update
            try {
                String vcString = readFromLocalStoredFile(IGNORED_UPDATE_VERSION_CODE_FILE);
                if (SelravanUtil.isEmpty(vcString)) {
                    return true; // newer update available
                } else {
                    // With installed 10, config 12 and stored "12", 12 < 12 is false, so the
                    // prompt stays hidden. A stored "11" or "0" shows it, because the configured
                    // code is newer than the skipped one.
                    return Long.parseLong(vcString) < SelravanSdk.getVersionConfig().getCode();
                }
            } catch (Exception ex) {
                // A stored value that is not a number makes parseLong throw, and the prompt is
                // then shown.
                return true; // error occured, newer update available
            }
        }
    }

    public static boolean isEnoughFreeStorageAvailable(String path, long size) {
        if (isEmpty(path)) {
            return false;
        }
        StatFs stat = new StatFs(path);
        // The comparison is strict, so a size equal to the available bytes counts as not enough.
        // An empty path, as judged by isEmpty, returns false without querying the file system.
        return size < stat.getAvailableBytes();
    }

    public static void logoutAndExit(Activity activity) {
        Context context = activity.getBaseContext();
        // The logout page URL carries the app id, the SDK version and the package name
        // as its scheme parameter.
        String logoutUrl = String.format(Constants.WebUrls.LOGOUT_URL, getFrontendDomain())
                + "?appId=" + SelravanSdk.getAppId() + "&sdkVersion=" + Constants.SDK_VERSION
                + "&prompt=consent&scheme=" + context.getPackageName();
        // clear auto login data
        SelravanUserInfo.clearAutoLoginData();
        Toast.makeText(context, "You are now logging out...", Toast.LENGTH_LONG).show();
        // The activity object is still used after this call to start the browser intent below.
        activity.finishAffinity();  // Closing all the Activities from stack

        Uri uri = Uri.parse(logoutUrl);
        // Start Browser.
        Intent intentStartBrowserLogout = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intentStartBrowserLogout); // Start Browser.
        // Kill the app process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Besides null and "", the literal text "null" and a pair of double quotes count as empty. For
     * example, isEmpty("null") is true while isEmpty(" ") is false.
     */
    public static boolean isEmpty(String value) {
        if (value == null) return true;
        if ("".equals(value)) return true;
        if ("null".equals(value)) return true;
        if ("\"\"".equals(value)) return true;
        return false;
    }

    public static boolean checkNetworkConnect(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // From API 23 the active network's capabilities are checked; older releases use the
        // NetworkInfo connected flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
            if (nc != null) {
                // Only Wi-Fi, cellular or VPN transports count, so an active network with only
                // another transport, such as Ethernet, reports false. No active network gives null
                // capabilities and also false.
                return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                return false;
            }
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    public static void showErrorDialog(final Activity activity, String title, String message, boolean killApp) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // With killApp, the task goes to the background before the process is killed. Otherwise
        // the dialog closes and only the given activity finishes.
        if(killApp) {
            alertDialog.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    activity.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            alertDialog.setPositiveButton("OK (Close)", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }

        alertDialog.show();
    }

    /**
     * Returns the file's lines joined by "\n" with no trailing newline, so a file "12\n" reads
     * back as "12". A missing file gives null without logging; any other failure is logged and
     * also gives null. The file is opened through the context from getSdkContext.
     */
    public static String readFromLocalStoredFile(String filename) {
        try {
            InputStream fileInputStream = SelravanSdk.getSdkContext().openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirstLine = true;
            String receiveString;

            while ((receiveString = bufferedReader.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    stringBuilder.append("\n");
                }

                stringBuilder.append(receiveString);
            }

            fileInputStream.close();
            return stringBuilder.toString();
        } catch (FileNotFoundException ex) {
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Error when reading contents for locally stored file named " + filename + ". " + "Exception message: " + ex.getMessage());
            return null;
        }
    }

    public static void writeToLocalStoredFile(String filename, String contents) {
        try {
            // MODE_PRIVATE replaces the previous contents, so each call stores only the given
            // text. Errors are logged and swallowed, so callers get no signal that the write
            // failed.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(SelravanSdk.getSdkContext().openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(contents);
            outputStreamWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Error when writing contents for locally stored file named " + filename + ". " + "Exception message: " + ex.getMessage());
        }
    }

    public static Bitmap getBitmap(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        // Opens a network connection on the calling thread, so it has to run off the main thread,
        // as PromotionDialog does. decodeStream returns null when the data is not a decodable
        // image.
        try (InputStream in = url.openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Same write as writeToLocalStoredFile, but it takes a caller-supplied context and ignores
     * IOException without logging.
     */
    public static void writeToFile(Context context,  String fileName, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
        }
    }

    public static String readFromFile(Context context, String fileName) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput(fileName);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    // Every line, including the first, is preceded by "\n", so a one-line file
                    // "[]" comes back as "\n[]". Gson skips that leading whitespace when
                    // getCustomPromotionList parses it.
                    stringBuilder.append("\n").append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (Exception e) {
        }
        // A missing file or any read error leaves the result as "" rather than null.
        return ret;
    }

    public static void saveCustomPromotion(Context context, CustomPromotion customPromotion) {
        try
        {
            // The stored list is loaded, the new item appended and the whole list rewritten, so
            // equal promotions saved twice appear twice.
            List<CustomPromotion> list = getCustomPromotionList(context);
            if(list==null){
                list = new ArrayList<>();
            }
            // A null promotion still rewrites the file, turning a missing file into "[]".
            if(customPromotion!=null){
                list.add(customPromotion);
            }
            String str = new Gson().toJson(list);
            writeToFile(context,"promotion.txt", str);
        } catch (Exception ignored) {

        }

    }

    public static List<CustomPromotion> getCustomPromotionList(Context context)
    {
        try {
            String promotionsJson = readFromFile(context,"promotion.txt");
            // A missing or empty file, which readFromFile returns as "", yields null rather than
            // an empty list. Malformed JSON is caught and also yields null.
            if (isEmpty(promotionsJson)) {
                return null;
            } else {
                return new Gson().fromJson(promotionsJson, new TypeToken<List<CustomPromotion>>(){}.getType());
            }
        } catch (Exception ignored) {
            return null;
        }
    }

}
