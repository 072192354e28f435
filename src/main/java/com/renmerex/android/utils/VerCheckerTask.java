package com.renmerex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.bramevia.uuttools.UNetworkUtil;
import com.bramevia.uuttools.UOnlineUpdateUtil;
import com.bramevia.uuttools.UVersionUtil;
import com.bramevia.uuttools.model.UpdateInfo;

import java.io.IOException;

/**
 * Asks the update server for the latest app version. Parameters: the url and the kind of the
 * answer, 1 for JSON and anything else for XML. The answer's download url, version and
 * description are stored in the preferences, and APP_UPDATE tells whether that version is newer
 * than this app. A failed request or an unreadable answer stores and broadcasts nothing.
 */
public final class VerCheckerTask extends AsyncTask<Object, Void, UpdateInfo> {
    private final Context context;

    public VerCheckerTask(Context context) {
        this.context = context;
    }

    @Override
    protected UpdateInfo doInBackground(Object... params) {
        try {
            String text = UNetworkUtil.fetch((String) params[0]);
            if ((Integer) params[1] == 1) {
                return UOnlineUpdateUtil.parseUpdateJson(text);
            }
            return new UOnlineUpdateUtil(context).parseUpdateXml(text);
        } catch (IOException e) {
            Log.e("VerCheckerTask", "version check failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        if (info == null) {
            return;
        }
        context.getSharedPreferences("com.renmerex.android_preferences.xml", Context.MODE_PRIVATE).edit()
                .putString("download_path", info.getUrl())
                .putString("service_version", info.getVersion())
                .putString("update_info", info.getDescribe())
                .commit();
        boolean isNewVer = UVersionUtil.parseVersionCode(info.getVersion())
                > new UVersionUtil(context).getVersionCode();
        Intent intent = new Intent("com.renmerex.android.ble.APP_UPDATE");
        intent.putExtra("isNewVer", isNewVer);
        context.sendBroadcast(intent);
    }
}
