/*
 * Holds the fixed endpoint URLs as string constants, plus static helpers that read the version
 * code and version name of the installed package com.miletra.ziko and the app_name string
 * resource.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import net.bratabex.mobile.miletra.R;

public class Configs {
	
	public final static String UPDATE_SERVER = "http://www.appupdates.example/phone/";
	public final static String UPDATE_VERJSON = "miletra.json";
	public final static String UPDATE_VERJSON2 = "miletra.apk";
	
	private static final String TAG = "Config";
	public final static String SERVER4 = "http://app.cardio.example/heart/api/android/phone.php";
	
	public final static String SERVER5 = "http://m.hospital.example/api/phone/index.php?type=renaidoctor";
	/**
	 * SERVER6, SERVER2 and SERVER3 end with an open query parameter ("=") and are complete only
	 * after a value is appended to the string.
	 */
	public final static String SERVER6 = "http://m.hospital.example/api/phone/index.php?type=renaidoctor_inf&keshi_name=";
	
	public final static String SERVER1 = "http://m.hospital.example/api/phone/index.php?type=imglist";
	public final static String SERVER2 = "http://m.hospital.example/api/phone/index.php?type=doctorlist&keshiid=";
	public final static String SERVER3 = "http://m.hospital.example/api/phone/index.php?type=doctorinfo&doctorid=";


	
	/**
	 * Returns the versionCode of the fixed package "com.miletra.ziko", not of context's own package.
	 * Returns -1 when that package is not installed.
	 */
	public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.miletra.ziko", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
        
	}
	
	/**
	 * Reads the versionName of the same fixed package as getVerCode; when that package is missing
	 * the lookup failure is only logged and the empty-string default is returned.
	 */
	public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.miletra.ziko",0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
	}
		
	/**
	 * getText returns a CharSequence from this context's resources; toString turns it into a plain
	 * String, dropping any styling.
	 */
	public static String getAppName(Context context) {
		return context.getResources().getText(R.string.app_name).toString();
	}
	
}
