package com.renmerex.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.entity.AuthBle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Asks the auth server whether a band is authorized: GET url?mac=MAC, answered with a JSON array
 * of the authorized MACs. When the array holds the band's MAC it is stored as an AuthBle row. A
 * refusal, an error or no network stores nothing, and the band stays unauthorized.
 */
public final class AuthorizeTask extends AsyncTask<String, Void, Void> {
	private final Context context;
	private final String mac;

	public AuthorizeTask(Context context, String mac) {
		this.context = context;
		this.mac = mac;
	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			URL url = new URL(urls[0] + "?mac=" + URLEncoder.encode(mac, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[1024];
				for (int len; (len = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, len);
				}
			} finally {
				conn.disconnect();
			}
			JSONArray macs = new JSONArray(body.toString("UTF-8"));
			for (int i = 0; i < macs.length(); i++) {
				if (mac.equalsIgnoreCase(macs.getString(i))) {
					OpenHelperManager.getHelper(context, DataHelper.class).getAuthBleDao().create(new AuthBle(mac));
					OpenHelperManager.releaseHelper();
					break;
				}
			}
		} catch (Exception e) {
			Log.e("AuthorizeTask", "authorization failed", e);
		}
		return null;
	}
}
