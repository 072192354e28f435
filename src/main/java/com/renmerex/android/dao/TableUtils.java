/*
 * Checks for, creates and empties the raw per-device step tables that RecordDao reads and writes.
 * Each method first asks sqlite_master whether the named table exists, using a helper fetched
 * lazily through OpenHelperManager.
 */
package com.renmerex.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class TableUtils {
	private DataHelper helper;
	private Context context;

	public TableUtils(Context context) {
		this.context = context;
	}
	
	private DataHelper getHelper() {
		if (helper == null)
			helper = OpenHelperManager.getHelper(context, DataHelper.class);
		return helper;
	}
	
	/**
	 * 检查表是否存在
	 */
	private boolean isTableExist(String tabName) {  
        Cursor cursor = null;   
        boolean bRes = false;  
        if (tabName != null) {  
            try {  
            	// Counts schema entries of type table with exactly this name, and the name is
            	// trimmed before comparing.
            	String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"+ tabName.trim() + "' ";  
            	cursor = this.getHelper().getReadableDatabase().rawQuery(sql, null);  
                // False is returned for a null name, for no matching entry and for any exception
                // while querying.
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                	bRes = true;  
                }  
            } catch (Exception e) {  
                e.printStackTrace();
            } finally {  
                if (cursor != null) {
                	cursor.close();
                }  
            }  
        }  
        return bRes;  
    }

	/**
	 * Deletes the stored records of a per-device step table. The table stays, since RecordDao may
	 * hold it open.
	 */
	public final void deleteTable(String tableName) {
		if (isTableExist(tableName)) {
			this.getHelper().getWritableDatabase().execSQL("DELETE FROM `" + tableName + "`");
		}
	}

	public final void createTable(String tableName) {
		if (!isTableExist(tableName)) {
			// These are the four columns RecordDao uses: an autoincrement id, mode and steps
			// defaulting to 0, and a required date text.
			String sql = "CREATE TABLE `"+ tableName + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `mode` INTEGER DEFAULT 0 , `steps` INTEGER DEFAULT 0 ,`date` VARCHAR NOT NULL)";
			this.getHelper().getWritableDatabase().execSQL(sql);
			Log.d("TableUtils", "isTableExist(tableName):"+ isTableExist(tableName));
		}
	}

}
