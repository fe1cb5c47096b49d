/*
 * Resolves and caches the map SDK's storage locations, and keeps small version and timestamp
 * values in a private SharedPreferences file. One instance is built lazily from the application
 * context. The constructor picks a storage root once through resolveStorageRoot and derives the
 * render and satellite directories from it. The config directory is always placed under the app's
 * internal files directory. The per-language version getters and setters read and write the
 * preferences file directly and cache nothing themselves.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class MapStorage {
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile MapStorage instance = null;

	private String renderDir;
	private String satDir;
	private String configDir;
	private SharedPreferences preferences = null;

	/**
	 * Only the first caller's context is used; later calls return the existing instance whatever
	 * context they pass. The application context is stored instead of the caller's own context.
	 */
	public static MapStorage getInstance(Context context) {
		if (instance == null) {
			synchronized (MapStorage.class) {
				if (instance == null) {
					instance = new MapStorage(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private MapStorage(Context context) {
		this.preferences = context.getSharedPreferences("com.tencent.tencentmap.mapsdk.maps.offlinemap", Context.MODE_PRIVATE);
		String basePath = resolveStorageRoot(context);
		renderDir = basePath + "/tencentmapsdk/data/v3/render/";
		satDir = basePath + "/tencentmapsdk/data/sat/";

		this.configDir = context.getFilesDir().getAbsolutePath() + "/config/";
	}

	/**
	 * Each key is the prefix plus the language string, so every language keeps its own version; a
	 * key that was never written reads as 0.
	 */
	public int getConfigVersion(String language) {
		return this.preferences.getInt("mapConfigVersion_" + language, 0);
	}

	public boolean setConfigVersion(int version, String language) {
		// commit writes synchronously and returns whether the value reached storage.
		return this.preferences.edit().putInt("mapConfigVersion_" + language, version).commit();
	}

	public long getLastCheckTime() {
		return this.preferences.getLong("mapConfigLastCheckTime", 0L);
	}

	public boolean setLastCheckTime(long time) {
		return this.preferences.edit().putLong("mapConfigLastCheckTime", time).commit();
	}

	public int getPoiIcon(String language) {
		return this.preferences.getInt("mapPoiIcon_" + language, 0);
	}

	public boolean setPoiIcon(int version, String language) {
		return this.preferences.edit().putInt("mapPoiIcon_" + language, version).commit();
	}

	public int getPoiIconNavi(String language) {
		return this.preferences.getInt("mapPoiIconNavi_" + language, 0);
	}

	public boolean setPoiIconNavi(int version, String language) {
		return this.preferences.edit().putInt("mapPoiIconNavi_" + language, version).commit();
	}

	public int getPoiIconSat(String language) {
		return this.preferences.getInt("mapPoiIconSat_" + language, 0);
	}

	public boolean setPoiIconSat(int version, String language) {
		return this.preferences.edit().putInt("mapPoiIconSat_" + language, version).commit();
	}

	public int getPoiIconDark(String language) {
		return preferences.getInt("mapPoiIconDark_" + language, 0);
	}

	public boolean setPoiIconDark(int version, String language) {
		return this.preferences.edit().putInt("mapPoiIconDark_" + language, version).commit();
	}

	public String getRenderPath() {
		return this.renderDir;
	}

	public String getSatPath() {
		return this.satDir;
	}

	public String getConfigPath() {
		return this.configDir;
	}

	// Prefers external storage when mounted and permitted; falls back to internal files dir when space is low.
	@SuppressLint("NewApi")
	private String resolveStorageRoot(Context context) {
		String root;

		boolean sdCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		boolean sdCardPermissionGranted = true;
		if (Build.VERSION.SDK_INT >= 23) {
			int writePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int readPermission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			sdCardPermissionGranted = (writePermission == PackageManager.PERMISSION_GRANTED) &&
					(readPermission == PackageManager.PERMISSION_GRANTED);
		}

		// External storage is chosen only when it is mounted and, from API 23, both read and write
		// permissions are granted; otherwise the internal files directory is used.
		if (!sdCardAvailable || !sdCardPermissionGranted) {
			root = context.getFilesDir().getPath();
		} else {
			root = Environment.getExternalStorageDirectory().getPath();
			// Free space is checked in whole megabytes. If external storage has under 5 MB free,
			// internal storage is tried; if that is also under 5 MB, external storage is chosen
			// again.
			if (getAvailableSpaceMb(root) < 5) {
				root = context.getFilesDir().getPath();
				if (getAvailableSpaceMb(root) < 5) {
					root = Environment.getExternalStorageDirectory().getPath();
				}
			}
		}
		return root;
	}

	public long getAvailableSpaceMb(String path) {
		try {
			StatFs stat = new StatFs(path);
			// The block count is widened to long before multiplying, so the product cannot
			// overflow int. Example: 4096-byte blocks × 2,560 free blocks = 10,485,760 bytes,
			// which divides down to 10 MB. Any exception gives 0, which the caller treats as too
			// little space.
			return stat.getBlockSize() * (long) stat.getAvailableBlocks() / (long) 1024 / 1024;
		} catch (Exception e) {
			return 0;
		}
	}
}
