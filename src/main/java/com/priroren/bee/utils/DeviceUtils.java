/*
 * Provides a device ID that stays the same across launches. It looks first in a static memory
 * cache, then in SharedPreferences, then asks TelephonyManager, and finally falls back to a random
 * UUID. A newly obtained value is saved to preferences.
 */
package com.priroren.bee.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priroren.bee.resources.overall_constant.Overall;
import com.priroren.bee.utils.constant.ApplicationHolder;

import java.util.UUID;

public class DeviceUtils {

	private static String cache_deviceId; // 内存缓存一下结果

	/**
	 * 获得设备的deviceId
	 * 
	 * @return 设备ID，取不到时使用随机UUID
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId() {
		if (TextUtils.isEmpty(cache_deviceId)) {
			cache_deviceId = PreferenceUtils.getInstance().getString(Overall.Key.DEVICE_ID);
			if (!TextUtils.isEmpty(cache_deviceId)) {
				return cache_deviceId;
			}


			TelephonyManager TelephonyMgr = (TelephonyManager) ApplicationHolder.CONTEXT
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				// This can throw without the phone-state permission or return null; both cases
				// lead to the UUID fallback below.
				cache_deviceId = TelephonyMgr.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(cache_deviceId)) {
				cache_deviceId = UUID.randomUUID().toString();
			}
			PreferenceUtils.getInstance().put(Overall.Key.DEVICE_ID, cache_deviceId);
		}
		return cache_deviceId;
	}

}
