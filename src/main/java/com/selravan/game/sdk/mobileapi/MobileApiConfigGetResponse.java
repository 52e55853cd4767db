/*
 * Mobile API response that, on success, extracts maintenance and version settings from the result
 * object. The base parse fills the result map first; that map is then re-serialized and read into
 * a private holder class that carries the typed configs.
 */
package com.selravan.game.sdk.mobileapi;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.mobileapi.config.MaintenanceConfig;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;

import java.io.IOException;

import okhttp3.Response;

public class MobileApiConfigGetResponse extends MobileApiResponse {

	private MaintenanceConfig _maintenanceConfig;
	private VersionConfig _versionConfig;

	MobileApiConfigGetResponse(Response response) throws IOException {
		super(response);
	}

	@Override
	protected void parseJsonBody() {
		super.parseJsonBody();
		if (isSuccess()) {
			// Round-trips the generic result map through JSON so Gson can bind it to the typed
			// config classes; keys absent from the result leave those configs null.
			String retJson = SelravanSdk.GsonHelper.toJson(getResult());
			ConfigGetJsonObject configObject = SelravanSdk.GsonHelper.fromJson(retJson, ConfigGetJsonObject.class);
			_maintenanceConfig = configObject.getMaintenanceConfig();
			_versionConfig = configObject.getVersionConfig();
		}
	}

	public boolean isMaintenance() {
		// A missing maintenance section counts as not being in maintenance.
		return _maintenanceConfig != null && _maintenanceConfig.isMaintenance();
	}

	public MaintenanceConfig getMaintenanceConfig() {
		return _maintenanceConfig;
	}

	public VersionConfig getVersionConfig() {
		return _versionConfig;
	}

	private static class ConfigGetJsonObject {
		@SerializedName("maintenance")
		private MaintenanceConfig _maintenance = null;
		@SerializedName("version")
		private VersionConfig _version = null;

		MaintenanceConfig getMaintenanceConfig() {
			return _maintenance;
		}

		VersionConfig getVersionConfig() {
			return _version;
		}
	}
}
