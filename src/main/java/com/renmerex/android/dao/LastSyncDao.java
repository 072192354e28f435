/*
 * Reads and writes the last sync time stored for each device address, and saveDate keeps one
 * LastSync row per address.
 */
package com.renmerex.android.dao;

import android.content.Context;

import com.ble.core.BleManager;
import com.j256.ormlite.dao.Dao;
import com.bramevia.uuttools.DateUtil;
import com.renmerex.android.entity.LastSync;

import java.sql.SQLException;
import java.util.List;

public class LastSyncDao {
	private Dao<LastSync, Integer> dao;
	private DataHelper helper;
	public LastSyncDao(Context context){
		try {
			helper = DataHelper.getInstance(context);
			dao = helper.getDao(LastSync.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public final String getLastSyncDate(){
		// Without a connected device, or without a stored row for its address, the result is
		// DateUtil.addDays(-6, DATE_TIME_FORMAT).
		String date = DateUtil.addDays(-6, DateUtil.DATE_TIME_FORMAT);
		String address = null;
		if(BleManager.currentDevice != null)
			address = BleManager.currentDevice.getAddress();
		if(address != null){
			LastSync lastSync = null;
			try {
				// Only the first matching row is used, which matches saveDate updating a single
				// row per address.
				List<LastSync> list = dao.queryForEq("address", address);
				if(list != null && list.size() != 0)
					lastSync = list.get(0);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(lastSync != null)
				date = lastSync.getDate();
		}
		return date;
	}
	public final String getDateByAddress(String address){
		if(address == null)
			return null;
		try {
			List<LastSync> list = dao.queryForEq("address", address);
			if(list != null && list.size() != 0)
				return list.get(0).getDate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public final void saveDate(String address,String datetime){
		// Callers pass a time without seconds; ':00' is appended before storing, so a value ending
		// in HH:mm is saved ending in HH:mm:00.
		datetime += ":00";
		try {
			List<LastSync> list = dao.queryForEq("address", address);
			if(list != null && list.size() > 0){
				LastSync lastSync = list.get(0);
				lastSync.setDate(datetime);
				dao.update(lastSync);
			}else{
				LastSync ls = new LastSync(datetime,address);
				dao.create(ls);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
