/*
 * Wraps a connectivity check and a plain HTTP GET. The constructor takes one snapshot of the
 * active network, so isAvailable reports the state at construction time, and a new instance is
 * needed to see later changes. fetch is static and independent of that snapshot.
 */
package com.bramevia.uuttools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UNetworkUtil {
    private Context context;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public UNetworkUtil(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which isAvailable turns
        // into false.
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

    /**
     * 读取一个网址的全部内容（UTF-8）
     *
     * @param url 网址
     * @return 响应内容
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[1024];
            // Stops at the first read that returns 0 or -1; -1 marks the end of the stream.
            for (int len; (len = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, len);
            }
        } finally {
            // disconnect runs even if reading throws, and the IOException still reaches the
            // caller.
            conn.disconnect();
        }
        // The bytes are decoded only after the whole body is read, so multi-byte UTF-8 characters
        // split across buffers stay intact.
        return body.toString("UTF-8");
    }
}
