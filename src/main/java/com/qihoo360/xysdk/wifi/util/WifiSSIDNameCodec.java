/*
 * Packs a user's name, id and icon index into a Wi-Fi SSID string and parses such strings back
 * into SSIDInfo. The hotspot format is prefix + uuid + icon + name, and the name is Base64-encoded
 * only for prefix "e2T". The direct format puts the Direct_Suffix marker after the prefix and
 * Base64-encodes the name for any prefix except "#". Both encoders shorten the fields of the
 * SSIDInfo they are given, so the caller's object is changed. Both decoders return null on short
 * or malformed input.
 */
package com.qihoo360.xysdk.wifi.util;

import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;

import java.io.UnsupportedEncodingException;

/**
 * wifi ssid的原始数据(包括混合数据)的管理
 * 
 */
public class WifiSSIDNameCodec {

	private static final String TAG = "WifiSSIDNameCodec";

	/**
	 * Marker placed after the prefix in direct names; decodeDirectName finds its first occurrence
	 * and reads the fixed fields that follow it.
	 */
	private static final String Direct_Suffix = "xFF";

	private static WifiSSIDNameCodec instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static WifiSSIDNameCodec getInstance() {
		if (instance == null) {
			instance = new WifiSSIDNameCodec();
		}

		return instance;
	}

	/**
	 * 原始的数据转换成ssid格式
	 */
	public String encodeWifiApName(SSIDInfo info) {
		// A null info or an empty name gives null; uuid, icon and prefix must be non-null, or a
		// NullPointerException is thrown.
		if (info == null || TextUtils.isEmpty(info.userName)) {
			return null;
		}
		// Keeps the first 14 characters, e.g. a 20-character name is cut to 14.
		if (info.userName.length() > 14) {
			info.userName = info.userName.substring(0, 14);
		}
		// Keeps only the last two characters, e.g. "12345" becomes "45"; shorter values are kept
		// unchanged.
		if (info.uuid.length() > 2) {
			info.uuid = info.uuid.substring(info.uuid.length() - 2,
					info.uuid.length());
		}
		if (info.icon.length() > 2) {
			info.icon = info.icon.substring(info.icon.length() - 2,
					info.icon.length());
		}
		// 前缀标识用户名是否经过Base64编码
		String usrName = info.userName;
		if (info.prefix.equals("e2T")) {
			try {
				byte[] base64ByteArray = info.userName.getBytes("utf-8");
				usrName = new String(Base64.encode(base64ByteArray,
						Base64.NO_WRAP), "utf-8");
				// Drops Base64 padding, e.g. "ab" encodes to "YWI=" and is stored as "YWI".
				usrName = usrName.replaceAll("=", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// E.g. prefix "i2T", uuid "45", icon "07", name "Tom" gives "i2T4507Tom".
		String wifiApName = info.prefix + info.uuid + info.icon + usrName;
		Log.e(TAG, "encodeWifiApName - " + wifiApName);
		return wifiApName;
	}

	public String encodeDirectName(SSIDInfo info) {
		if (info == null || TextUtils.isEmpty(info.userName)) {
			return null;
		}
		if (info.userName.length() > 14) {
			info.userName = info.userName.substring(0, 14);
		}
		if (info.uuid.length() > 2) {
			info.uuid = info.uuid.substring(info.uuid.length() - 2,
					info.uuid.length());
		}
		if (info.icon.length() > 2) {
			info.icon = info.icon.substring(info.icon.length() - 2,
					info.icon.length());
		}
		// 前缀标识用户名是否经过Base64编码
		String usrName = info.userName;
		// Here the test is inverted compared with the hotspot encoder: every prefix except "#"
		// gets a Base64 name.
		if (!info.prefix.equals("#")) {
			try {
				byte[] base64ByteArray = info.userName.getBytes("utf-8");
				usrName = new String(Base64.encode(base64ByteArray,
						Base64.NO_WRAP), "utf-8");
				usrName = usrName.replaceAll("=", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// E.g. prefix "#", uuid "45", icon "07", name "Tom" gives "#xFF4507Tom".
		String wifiApName = info.prefix + Direct_Suffix + info.uuid + info.icon
				+ usrName;
		Log.e(TAG, "encodeWifiApName - " + wifiApName);
		return wifiApName;
	}

	/**
	 * 通过ssid转换出原始数据
	 */
	public SSIDInfo decodeDirectName(String wifiApName) {
		if (wifiApName == null || wifiApName.length() < 9)
			return null;
		String prefix = null, uuid = null, icon = null, usrName = null;
		SSIDInfo ssidInfo = null;
		try {
			String temp = wifiApName;
			int index = temp.indexOf(Direct_Suffix);
			if(index < 0 ){
				return null ;
			}
			temp = temp.substring(index+Direct_Suffix.length(),temp.length());
			// The prefix is always the single first character, so only one-character prefixes come
			// back intact.
			prefix = wifiApName.substring(0, 1);
			// Assumes two-character uuid and icon right after the marker; a shorter remainder
			// throws, and the outer catch returns null.
			uuid = temp.substring(0, 2);
			icon = temp.substring(2, 4);
			usrName = temp.substring(4, temp.length());
			if(!TextUtils.equals("#", prefix)){
				try {
					// Invalid Base64 makes decode throw IllegalArgumentException, which the outer
					// catch turns into null.
					byte[] base64ByteArray = usrName.getBytes("utf-8");
					usrName = new String(Base64.decode(base64ByteArray,
							Base64.NO_WRAP), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			ssidInfo = new SSIDInfo();
			ssidInfo.prefix = prefix;
			ssidInfo.userName = usrName;
			ssidInfo.uuid = uuid;
			ssidInfo.icon = icon;
			Log.d(TAG, "decodeDirectName - " + ssidInfo.prefix + "  "
					+ ssidInfo.uuid + "  " + ssidInfo.icon + "  "
					+ ssidInfo.userName);
			return ssidInfo;
		} catch (Exception e) {
			Log.e(TAG, "[decodeDirectName][String][Exception]" + e);
			return null;
		}
	}

	/**
	 * 通过ssid转换出原始数据
	 */
	public SSIDInfo decodeWifiApName(String wifiApName) {
		if (wifiApName == null || wifiApName.length() < 9)
			return null;

		String prefix = null, uuid = null, icon = null, usrName = null;
		try {
			SSIDInfo ssidInfo = null;
			// Fixed layout: chars 0–2 prefix, 3–4 uuid, 5–6 icon, rest name; e.g. "i2T4507Tom"
			// yields "i2T", "45", "07", "Tom".
			prefix = wifiApName.substring(0, 3);
			uuid = wifiApName.substring(3, 5);
			icon = wifiApName.substring(5, 7);
			usrName = wifiApName.substring(7, wifiApName.length());
			// e2T前缀的用户名取自二维码信息，只接受e2T和i2T两种前缀
			if (prefix.equals("e2T")) {
				try {
					// The tail is not Base64-decoded; this field replaces it, and if reading it
					// throws, the raw tail is kept.
					usrName = CreateGroupActivity.mQrInfo.m;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else if (!prefix.equals("i2T")) {
				// Any prefix other than "e2T" or "i2T" gives null.
				return null;
			}

			ssidInfo = new SSIDInfo();
			ssidInfo.prefix = prefix;
			ssidInfo.userName = usrName;
			ssidInfo.uuid = uuid;
			ssidInfo.icon = icon;
			Log.e(TAG, "decodeWifiApName - " + ssidInfo.prefix + "  "
					+ ssidInfo.uuid + "  " + ssidInfo.icon + "  "
					+ ssidInfo.userName);
			return ssidInfo;
		} catch (Exception e) {
			Log.e(TAG, "[decodeWifiApName][Exception]" + e);
			return null;
		}
	}

	/**
	 * Ignores uid and returns the same fixed string for every call.
	 */
	public String generateSharedKey(String uid){
		String sharedKey = "feichuan";
		return sharedKey;
	}
}
