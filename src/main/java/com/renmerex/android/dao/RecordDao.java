/*
 * Stores step records for one device in a raw SQLite table named after its address, and derives
 * daily totals, hourly groups and sleep summaries from them. getInstance must run before any other
 * call: it sets the static table name and the preferences that the methods read, and the first
 * call also creates the table. The sleep summaries sort each record between a start time and an
 * end time into deep, light and wakeup counts by its mode and step count, and report zeros when
 * fewer than 10 records fall in that window.
 */
package com.renmerex.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bramevia.uuttools.DateUtil;
import com.renmerex.android.entity.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {
	private TableUtils tableUtils;
	private SQLiteDatabase db;
	private static RecordDao instance;
	private DataHelper helper;
	/**
	 * Shared by every method, so a later getInstance call redirects the existing instance to
	 * another table.
	 */
	public static String tableName;
	private static SharedPreferences preferences;

	private RecordDao(Context context) {
		this.helper = DataHelper.getInstance(context);
		this.db = helper.getWritableDatabase();
		tableUtils = new TableUtils(context);
		// The table is created only here, so it is created only for the name set when the instance
		// is built.
		tableUtils.createTable(tableName);
	}
	/**
	 * 查询，返回Cursor
	 */
	private Cursor rawQuery(String sql,String[] selectionArgs){
		return this.db.rawQuery(sql, selectionArgs);
	}
	/**
	 * 单例获取RecordDao，并设置当前设备对应的记录表名
	 */
	public synchronized static RecordDao getInstance(Context context, String tableName) {
		// Colons are stripped so an address can form a table name; for example, X:Y becomes
		// tb_record_XY. This runs on every call, even when the instance already exists.
		RecordDao.tableName = "tb_record_"+tableName.replace(":", "");
		preferences = context.getSharedPreferences("com.renmerex.android_preferences.xml", Context.MODE_PRIVATE);  
		if (instance == null) {
			synchronized (RecordDao.class) {
				if (instance == null)
					instance = new RecordDao(context);
			}
		}
		return instance;
	}
	public static void reset(Context context,String tableName){
		// Dropping the instance makes getInstance run the constructor again, which creates the
		// table for the new name if it is missing.
		RecordDao.instance = null;
		getInstance(context, tableName);
	}
	/**
	 * 保存一个运动记录集合
	 * @param records
	 * @return sum of the inserted row ids
	 */
	public final long saveRecords(List<Record> records) {
		long id = 0;
		for (Record r : records) {
			/*先删除，保证唯一性，避免插入脏数据*/
			String selection = "date like ?";  
	        String[] selectionArgs = { r.getDate() + "%" };  
			// Every row whose date starts with this record's date is removed first, so saving the
			// same record twice leaves one row.
			this.db.delete(tableName, selection, selectionArgs);  
			ContentValues contentValues = new ContentValues();
			contentValues.put("mode", r.getMode());
			contentValues.put("steps", r.getSteps());
			contentValues.put("date", r.getDate());
			// SQLiteDatabase.insert returns -1 on failure, which lowers the sum; inserted ids 5
			// and 6 give 11, and an empty list gives 0.
			id += this.db.insert(tableName, null, contentValues);
		}
		return id;
	}

	public final void execSql(String sql){
		this.db.execSQL(sql);
	}
	
	/**
	 * 查询某天的总计步数
	 * @param date
	 */
	public final int getTotalSteps(String date){
		// The LIKE prefix sums every row whose date text begins with the given string, so passing
		// a day matches all the times in it.
		String sql = "select sum(steps) as steps from "+ tableName +" as r where r.date like ?";
		Cursor cursor = db.rawQuery(sql,new String[]{date + "%"});
		int res = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("steps")) : 0;
		cursor.close();
		return res;
	}
	
	/**
	 * 查询某天的运动记录列表
	 * @param date
	 * @return list
	 */
	public final List<Record> queryByDate(String date) {
		// Rows are grouped by the hour that strftime reads from date and their steps are summed;
		// id, mode and date come from one row of each group.
		String sql = "select id,mode,sum(steps) as steps,r.date,strftime('%H',date) as hour FROM "+ tableName +"  as r where r.date like ? GROUP BY hour;";  
		List<Record> records = new ArrayList<Record>();
		Cursor c = db.rawQuery(sql,new String[]{date + "%"});  
        while (c.moveToNext()) {  
        	int id = c.getInt(c.getColumnIndex("id"));
        	int mode = c.getInt(c.getColumnIndex("mode"));
        	int steps = c.getInt(c.getColumnIndex("steps"));
        	String d = c.getString(c.getColumnIndex("date"));
        	int hour =  c.getInt(c.getColumnIndex("hour"));
        	// A 0 hour is read again from characters 11 and 12 of the stored date text, which hold
        	// HH in a yyyy-MM-dd HH:mm layout.
        	if(hour == 0) 
        		hour = Integer.valueOf(d.substring(11, 13));
        	records.add(new Record(id, d, mode, steps, hour));   
        }  
        c.close();  
         
        return records;  
    } 
	
	/**
	 *  按条件查询运动数据集合
	 * @param selection
	 * @param selectionArgs
	 * @return list
	 */
	private List<Record> queryRecords(String selection,String[] selectionArgs){
		// One string holds all four names, and query places it in the select list as written, so
		// four columns are selected.
		String[] columns = {"id,mode,steps,date"};
		 Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
		 List<Record> records = new ArrayList<Record>();
		 while(cursor.moveToNext()){
			 int id = cursor.getInt(cursor.getColumnIndex("id"));
			 int mode = cursor.getInt(cursor.getColumnIndex("mode"));
			 int steps = cursor.getInt(cursor.getColumnIndex("steps"));
			 String d = cursor.getString(cursor.getColumnIndex("date"));
			 // The hour is not computed here and is always 0.
			 records.add(new Record(id, d, mode, steps, 0));
		 }
		 cursor.close();
		 return records;
	}
	
	/**
	 * 查询自动睡眠数据
	 * @param date
	 * @return {记录数, 深睡, 浅睡, 醒来}
	 */
	public final int[] getAutoSleepData(String date) {
		int[] data = new int[4];
		int deep = 0, light = 0, wakeup = 0;
		int startid = 0; // 起始id
		String startDate = DateUtil.previousDay(date);
		StringBuffer sql = new StringBuffer();
		// Start of sleep: the highest-id row on the previous day with mode 0 whose next two ids
		// also have mode 0, that is, the last run of three consecutive mode-0 rows.
		sql.append("select * from ").append(tableName).append(" as a where mode=0")
				.append(" and a.date like '").append(startDate).append("%' and 0=(select mode from ").append(tableName)
				.append(" where id = a.id+1)").append(" and 0=(select mode from ").append(tableName)
				.append(" where id = a.id+2) order by id DESC limit 0,1;");
		final Cursor startCursor = rawQuery(sql.toString(), null);
		// This fallback is kept when no such run exists, and startid then stays 0, so the end
		// search below considers every id.
		String startSleepTime = DateUtil.previousDay(date) + " 23:00:00"; // 入睡时间
		while (startCursor.moveToNext()) {
			startSleepTime = startCursor.getString(startCursor
					.getColumnIndex("date"));
			startid = startCursor.getInt(startCursor.getColumnIndex("id"));
		}
		startCursor.close();
		/** 
		 * 如果第二天睡的较晚，则以第二天零点以后的不动数据作为入睡时间 
		 */
		if (DateUtil.isSameMinute(startSleepTime + ":00", DateUtil.previousDay(date) + " 23:50:00")) {
			// 查询 mode=1，连续三个mode=1
			sql = new StringBuffer();
			// When the start falls on 23:50 of the previous day, the first run of three
			// consecutive mode-1 rows on date itself becomes the start instead, with ':00'
			// appended to its date.
			sql.append("select * from ").append(tableName).append(" as a where mode=1").
					append(" and a.date like '").append(date).append("%' and 1=(select mode from ").append(tableName).
					append(" where id = a.id+1)").
					append(" and 1=(select mode from ").append(tableName).append(" where id = a.id+2) limit 0,1;");
			
			Cursor c = rawQuery(sql.toString(), null);
			while (c.moveToNext()) {
				startSleepTime = c.getString(c.getColumnIndex("date")) + ":00";
				startid = c.getInt(c.getColumnIndex("id"));
			}
			c.close();
		}

		// This is reached only if a matched row had a null or empty date; 22:00:00 is then used on
		// the day that DateUtil.addDays(-1, DATE_FORMAT) gives.
		if (startSleepTime == null || "".equals(startSleepTime)) {
			startSleepTime = DateUtil.addDays(-1, DateUtil.DATE_FORMAT)
					+ " 22:00:00";
		}
		
		String endSleepTime = "";
		sql = new StringBuffer();
		// End of sleep: the first row after startid on date with mode 0 and more than 0 steps,
		// where the next two ids also have mode 0.
		sql.append("select * from ").append(tableName).append(" as a where mode=0 and steps>0 and id>? ")
				.append("and a.date like '").append(date).append("%' and 0=(select mode from ").append(tableName)
				.append(" where id = a.id+1)").append(" and 0=(select mode from ").append(tableName)
				.append(" where id = a.id+2) limit 0,1;");
		Cursor cursor = rawQuery(sql.toString(), new String[] { startid + "" });
		while (cursor.moveToNext()) {
			endSleepTime = cursor.getString(cursor.getColumnIndex("date"));
		}
		cursor.close();
		// 起床时间默认为08:00:00
		if (endSleepTime == null || "".equals(endSleepTime)) {
			endSleepTime = date + " 08:00:00";
		}

		// 入睡与醒来的时间记录列表
		List<Record> records = queryRecords("date between ? and ?",
				new String[] { startSleepTime, endSleepTime });

		// Buckets: mode 0 with 15 or more steps is wakeup; otherwise up to 2 steps is deep, 3 to
		// 15 is light and above 15 is wakeup. For example, mode 0 with 15 steps is wakeup, but
		// mode 1 with 15 steps is light.
		for (int i = 0, len = records.size(); i < len; i++) {
			Record r = records.get(i);
			if (r == null)
				continue;
			int steps = r.getSteps();

			if (r.getMode() == 0 && steps >= 15) { // 醒来      行走状态
				wakeup += 1;
			} else { // 睡眠
				if (steps <= 2) { // 深度睡眠        非行走状态
					deep += 1;
				} else if (steps > 2 && steps <= 15) { // 浅度睡眠        非行走状态
					light += 1;
				} else if (steps > 15) { // 醒来
					wakeup += 1;
				}
			}
		}

		Log.i("RecordDao", "queryAutoSleep:startTime:" + startSleepTime
				+ ";endTime:" + endSleepTime + ",deep：" + deep + ";light:"
				+ light + ";wakeup:" + wakeup);
		if (records.size() < 10) { // 记录少于10条时不计睡眠
			data[0] = 0;
			data[1] = 0;
			data[2] = 0;
			data[3] = 0;
		} else {
			data[0] = records.size();
			data[1] = deep;
			data[2] = light;
			data[3] = wakeup;
		}
		return data;
	}
	/**
	 * 查询手动模式睡眠数据
	 * 手动设置睡眠时间，直接查询设置的时间段
	 * @return int[]
	 */
	public final int[] getManualSleepData(String date) {
		// Only the first two characters of each setting, the hour, are compared below.
		String startOfSleep = preferences.getString( "start_sleep", "22:00:00");
		String endOfSleep = preferences.getString("end_sleep", "08:00:00");
		Log.i("RecordDao", "手动设置睡眠时间，直接查询设置的时间段.");
		int deep = 0, light = 0, wakeup = 0;
		/*入睡时间*/
		String startTime = "";
		// A start hour below the end hour keeps the window on date, and otherwise the window
		// starts on the previous day: with 22 and 08, 22 - 8 = 14, so sleep starts the day before,
		// while with 01 and 07 it starts on date.
		if (Integer.valueOf(startOfSleep.substring(0, 2)) -	Integer.valueOf(endOfSleep.substring(0, 2)) < 0) {
			startTime = date + " " + startOfSleep + ":00";
		} else {
			startTime = DateUtil.previousDay(date) + " " + startOfSleep + ":00";
		}
		/*结束时间*/
		String endTime = date + " " + endOfSleep;
		String current = DateUtil.getCurrentDate(DateUtil.DATE_TIME_FORMAT);
		// A window whose end is still ahead of the current time is cut at the current time.
		if (DateUtil.isEarlier(current, endTime))
			endTime = current; // 以当前时间作为起床时间
		Log.e("RecordDao", "开始睡眠的时间为：" + startTime + ";结束睡眠的时间为：" + endTime);
		List<Record> records = queryRecords("date between ? and ?",
				new String[] { startTime, endTime });
		/*入睡与醒来的时间记录列表*/
		for (int i = 0; i < records.size(); i++) {
			Record r = records.get(i);
			int mode = r.getMode();
			int steps = r.getSteps();
			if (r == null)
				continue;
			// The buckets are the same as in automatic mode, except that above 15 steps only mode
			// 1 counts as wakeup; a record of any other mode with more than 15 steps falls in no
			// bucket but still counts in data[0].
			if (mode == 0 && steps >= 15) { // 醒来
				wakeup += 1;
			} else { // 睡眠
				if (steps <= 2) { // 深度睡
					deep += 1;
				} else if (steps > 2 && steps <= 15) { // 浅度睡眠
					light += 1;
				} else if (mode == 1 && steps > 15) { // 醒来
					wakeup += 1;
				}
			}
		}
		Log.i("RecordDao", "queryManualSleep:startTime:" + startOfSleep
				+ ";endTime:" + endOfSleep + ",deep：" + deep + ";light:" + light
				+ ";wakeup:" + wakeup);
		int[] data = new int[4];
		if (records.size() < 10) { // 记录少于10条时不计睡眠
			data[0] = 0;
			data[1] = 0;
			data[2] = 0;
			data[3] = 0;
		} else {
			data[0] = records.size();
			data[1] = deep;
			data[2] = light;
			data[3] = wakeup;
		}
		return data;
	}

}
