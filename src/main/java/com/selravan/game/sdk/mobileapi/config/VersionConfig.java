/*
 * The version section of the remote config: the newest APK's version code, whether updating is
 * forced, its description and where to download it.
 */
package com.selravan.game.sdk.mobileapi.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class VersionConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("code")
	private long _code;
	@SerializedName("force_update")
	private boolean _forceUpdate;
	@SerializedName("description")
	private String _description;
	@SerializedName("update_url")
	private String _updateUrl;

	public long getCode() {
		return _code;
	}

	public boolean isForceUpdate() {
		return _forceUpdate;
	}

	public String getDescription() {
		return _description;
	}

	public String getUpdateUrl() {
		return _updateUrl;
	}
}
