/*
 * Builds a thumbnail lookup whose path is thumbnail/{appId}/{pids joined by ","}. The size option
 * is stored in the inherited _parameters map, and the reply is wrapped in a
 * SelravanThumbnailResponse. The app segment defaults to "@app", while the pid list has no default
 * and must be set before the endpoint is built.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

import okhttp3.Response;

public final class SelravanThumbnailRequest extends SelravanRequest<SelravanThumbnailResponse> {
    /**
     * These are the size values that the setSize and getSize comments list. setSize does not check
     * its argument against them.
     */
    public static final String SIZE_SMALL = "small";
    public static final String SIZE_NORMAL = "normal";
    public static final String SIZE_LARGE = "large";
    public static final String SIZE_HUGE = "huge";

    private String _appId = "@app";
    private List<String> _pid;

    public SelravanThumbnailRequest(boolean isThreeLegged) {
        super(isThreeLegged);
    }

    @Override
    protected SelravanThumbnailResponse getSelravanResponse(Response okHttpResponse) {
        try {
            return new SelravanThumbnailResponse(okHttpResponse);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("thumbnail");
        uri.appendEncodedPath(_appId);
        // The ids are joined into one segment with "," as the separator. The segment is appended
        // unencoded, so the commas stay literal.
        uri.appendEncodedPath(SelravanUtil.join(_pid, ","));
    }

    public void setAppId(String appId) {
        this._appId = appId;
    }

    /**
     * Null is rejected when the list is set, but an empty list is accepted as given.
     */
    public void setPid(List<String> pid) {
        if (pid == null) {
            throw new InvalidParameterException();
        }

        this._pid = pid;
    }



    /**
     * small, normal, large, huge
     */
    public String getSize() {
        // This returns null until setSize has been called. The cast assumes that only setSize
        // writes the "size" key.
        return (String) _parameters.get("size");
    }

    /**
     * small, normal, large, huge
     */
    public void setSize(String size) {
        _parameters.put("size", size);
    }
}
