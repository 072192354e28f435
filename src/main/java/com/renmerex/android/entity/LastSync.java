package com.renmerex.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The time of a band's last record sync, "yyyy-MM-dd HH:mm:ss".
 */
@DatabaseTable(tableName = "tb_last_sync")
public class LastSync {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String date;
	@DatabaseField(columnName = "address")
	private String address;

	LastSync() {
	}

	public LastSync(String date, String address) {
		this.date = date;
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
