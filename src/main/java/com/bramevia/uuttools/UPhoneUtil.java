package com.bramevia.uuttools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the newest unread SMS in
 * the inbox.
 */
public class UPhoneUtil {
	private Context context;

	public UPhoneUtil(Context context) {
		this.context = context;
	}

	/**
	 * The sender's address of the newest unread SMS, or null when there is no unread SMS.
	 */
	public final String getSenderAddress() {
		return queryNewestUnread("address");
	}

	/**
	 * The body of the newest unread SMS, or null when there is no unread SMS.
	 */
	public final String getSmsString() {
		return queryNewestUnread("body");
	}

	private String queryNewestUnread(String column) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { column }, "read = 0", null, "date DESC");
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
