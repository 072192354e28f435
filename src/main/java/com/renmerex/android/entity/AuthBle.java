package com.renmerex.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A band whose MAC the auth server has authorized.
 */
@DatabaseTable(tableName = "tb_auth_ble")
public class AuthBle {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "mac")
	private String mac;

	AuthBle() {
	}

	public AuthBle(String mac) {
		this.mac = mac;
	}
}
