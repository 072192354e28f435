package com.renmerex.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The wearer's profile, sent to the band with the alarms. Only row id 1 is used.
 */
@DatabaseTable(tableName = "tb_user")
public class User {
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int gender;
	@DatabaseField
	private int height;
	@DatabaseField
	private int weight;
	@DatabaseField
	private int stride;
	@DatabaseField
	private int runStride;
	/** The birthday as "yyyy-MM-dd". */
	@DatabaseField
	private String birthday;
	@DatabaseField
	private int unit;
	@DatabaseField(columnName = "address")
	private String address;

	User() {
	}

	public User(int gender, int height, int weight, int stride, int runStride, String birthday, int unit,
			String address) {
		this(1, gender, height, weight, stride, runStride, birthday, unit, address);
	}

	public User(int id, int gender, int height, int weight, int stride, int runStride, String birthday,
			int unit, String address) {
		this.id = id;
		this.gender = gender;
		this.height = height;
		this.weight = weight;
		this.stride = stride;
		this.runStride = runStride;
		this.birthday = birthday;
		this.unit = unit;
		this.address = address;
	}

	public int getGender() {
		return gender;
	}

	public int getHeight() {
		return height;
	}

	public int getWeight() {
		return weight;
	}

	public int getStride() {
		return stride;
	}

	public int getRunStride() {
		return runStride;
	}

	/** The birthday, "yyyy-MM-dd". */
	public String getBirthday() {
		return birthday;
	}

	public int getUnit() {
		return unit;
	}
}
