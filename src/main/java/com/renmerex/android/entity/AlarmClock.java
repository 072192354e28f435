package com.renmerex.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An alarm: a name, the time "HH:mm" and the repeat days as seven '0'/'1' characters.
 */
@DatabaseTable(tableName = "tb_alarm_clock")
public class AlarmClock implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String time;
	@DatabaseField
	private String repeat;

	public AlarmClock() {
	}

	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	@Override
	public String toString() {
		return "AlarmClock [id=" + id + ", name=" + name + ", time=" + time + ", repeat=" + repeat + "]";
	}
}
