/*
 * The maintenance section of the remote config: whether the service is in maintenance and the
 * message to show, which is never null.
 */
package com.selravan.game.sdk.mobileapi.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MaintenanceConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("is_maintenance")
	private boolean _isMaintenance;
	@SerializedName("message")
	private String _message;

	public boolean isMaintenance() {
		return _isMaintenance;
	}

	public String getMessage() {
		return _message == null ? "" : _message;
	}
}
