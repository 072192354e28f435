/*
 * Looks up and saves User rows through the shared DataHelper, finding them by their address
 * column. SQL errors are printed and turn into a null result or a skipped save.
 */
package com.renmerex.android.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.renmerex.android.entity.User;

import java.sql.SQLException;
import java.util.List;

public class UserDao {
	private Dao<User, Integer> dao;
	private DataHelper helper;

	public UserDao(Context context){
		try {
			helper = DataHelper.getInstance(context);
			dao = helper.getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public final User getUserByAddress(String address){
		if(address == null)
			return null;
		try {
			// When several users share an address, the first returned row wins.
			List<User> list = dao.queryForEq("address", address);
			if(list != null && list.size() > 0)
				return list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final void save(User user){
		try {
			dao.createOrUpdate(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
