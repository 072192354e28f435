/*
 * Reads this app's version name from PackageManager and turns dotted version names into integers
 * by deleting the dots.
 */
package com.bramevia.uuttools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本工具
 */
public class UVersionUtil {
    private Context context;

    public UVersionUtil(Context context) {
        this.context = context;
    }

    /**
     * 解析版本号Code
     *
     * @param versionName 版本号Name
     * @return 版本号Code
     */
    public static int parseVersionCode(String versionName) {
        if (versionName != null && !"".equals(versionName)) {
            // The dots are removed and the digits are read as one number: "1.2.3" gives 123, and
            // "1.10" gives 110, the same as "1.1.0". A name with any non-digit character makes
            // Integer.valueOf throw NumberFormatException.
            String temp = versionName.replace(".", "");
            return Integer.valueOf(temp);
        } else {
            return 0;
        }
    }

    /**
     * 获取应用版本Name
     *
     * @return 版本Name
     */
    public final String getVersionName() {
        String version = "";
        // 获取packagemanager的实例
        PackageManager manager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外信息
        PackageInfo info;
        try {
            // If the lookup fails, the empty string is returned, which getVersionCode maps to 0.
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用版本
     *
     * @return 应用版本
     */
    public final int getVersionCode() {
        // Applies the same conversion as parseVersionCode to the installed version name; a null or
        // empty name gives 0.
        String versionName = getVersionName();
        if (versionName != null && !"".equals(versionName)) {
            String temp = versionName.replace(".", "");
            return Integer.valueOf(temp);
        } else {
            return 0;
        }
    }
}
