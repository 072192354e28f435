package com.renmerex.android.entity;

/**
 * One 10-minute slot of a band's history: "yyyy-MM-dd HH:mm", mode, steps. RecordDao keeps these
 * in a per-band table with raw SQL; hour is filled by its hourly queries.
 */
public class Record {
	private int id;
	private String date;
	private int mode;
	private int steps;
	private int hour;

	public Record(String date, int mode, int steps, int hour) {
		this.date = date;
		this.mode = mode;
		this.steps = steps;
		this.hour = hour;
	}

	public Record(int id, String date, int mode, int steps, int hour) {
		this(date, mode, steps, hour);
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public int getMode() {
		return mode;
	}

	public int getSteps() {
		return steps;
	}

	public int getHour() {
		return hour;
	}
}
