/*
 * Wraps the ORMLite DAO for AlarmClock, taken from the shared DataHelper. Each call catches
 * SQLException and prints it: deleteById then returns 0, queryAll returns null rather than an
 * empty list, and save does nothing.
 */
package com.renmerex.android.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.renmerex.android.entity.AlarmClock;

import java.sql.SQLException;
import java.util.List;

public class AlarmClockDao {
	private Dao<AlarmClock, Integer> dao;
	private DataHelper helper;

	public AlarmClockDao(Context context) {
		super();
		try {
			helper = DataHelper.getInstance(context);
			dao = helper.getDao(AlarmClock.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final int deleteById(int id) {
		try {
			return dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public final List<AlarmClock> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void save(AlarmClock alarmClock) {
		try {
			// createOrUpdate inserts when no row has this id and updates the existing row
			// otherwise.
			dao.createOrUpdate(alarmClock);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
