package com.renmerex.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Daily goal: steps and hours of sleep. Only row id 1 is used.
 */
@DatabaseTable(tableName = "tb_goal")
public class Goal implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int steps;
	@DatabaseField
	private int sleepTime;

	Goal() {
	}

	public Goal(int id, int steps, int sleepTime) {
		this.id = id;
		this.steps = steps;
		this.sleepTime = sleepTime;
	}

	public int getSteps() {
		return steps;
	}

	public int getSleepTime() {
		return sleepTime;
	}
}
