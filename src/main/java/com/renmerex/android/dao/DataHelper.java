/*
 * Opens the app's ORMLite SQLite database, bracelet2.db at schema version 3, and hands out one
 * shared instance plus cached DAOs. onCreate builds the tables for five entity classes; onUpgrade
 * drops those same tables and calls onCreate, so stored users, goals, sync dates, auth entries and
 * alarms are lost when the version is raised. The per-device step tables made by TableUtils are in
 * neither list, so an upgrade leaves them in place.
 */
package com.renmerex.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.AuthBle;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.LastSync;
import com.renmerex.android.entity.User;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	private static DataHelper instance;

	private Dao<User, Integer> userDao = null;
	private Dao<Goal, Integer> goalDao = null;
	private Dao<LastSync, Integer> lastSyncDao = null;
	private Dao<AuthBle, Integer> authBleDao = null;
	private Dao<AlarmClock, Integer> alarmClockDao = null;

	public DataHelper(Context context) {
		// Raising the version number 3 makes the platform call onUpgrade on the next open, which
		// wipes the five entity tables.
		super(context, "bracelet2.db", null, 3);
	}

	/**
	 * 单例获取该Helper
	 */
	public synchronized static DataHelper getInstance(Context context) {
		// The first caller's context builds the instance; later calls return it and ignore their
		// own context.
		if (instance == null) {
			synchronized (DataHelper.class) {
				if (instance == null)
					instance = new DataHelper(context);
			}
		}
		return instance;
	}

	/**
	 * 获取UserDao
	 */
	public final Dao<User, Integer> getUserDao() {
		// The DAO is cached after the first successful lookup; if getDao throws, the field stays
		// null, null is returned and the next call tries again, and the goal and auth getters
		// behave the same way.
		if (userDao == null) {
			try {
				userDao = getDao(User.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}

	/**
	 * 获取GoalDao
	 */
	public final Dao<Goal, Integer> getGoalDao() {
		if (goalDao == null) {
			try {
				goalDao = getDao(Goal.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return goalDao;
	}

	/**
	 * 获取AuthBleDao
	 */
	public final Dao<AuthBle, Integer> getAuthBleDao() {
		if (authBleDao == null) {
			try {
				authBleDao = getDao(AuthBle.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return authBleDao;
	}

	// 数据库第一次创建时调用
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, User.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Goal.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, LastSync.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, AuthBle.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, AlarmClock.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 当程序的数据库版本需要变化时onUpgrade会被调用，删除所有表后重新创建
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes dropTable ignore errors such as a missing table, so one absent
			// table does not stop the others from being dropped.
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, User.class, true);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Goal.class, true);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, LastSync.class, true);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, AuthBle.class, true);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, AlarmClock.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

}
