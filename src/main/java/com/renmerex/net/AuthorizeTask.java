package com.renmerex.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bramevia.uuttools.UNetworkUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.entity.AuthBle;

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
			JSONArray macs = new JSONArray(UNetworkUtil.fetch(urls[0] + "?mac=" + URLEncoder.encode(mac, "UTF-8")));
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
