package com.bramevia.uuttools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UNetworkUtil {
    private Context context;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public UNetworkUtil(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 判断当前网络是否可用
     *
     * @return 网络是否可用
     */
    public final boolean isAvailable() {
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }
}
