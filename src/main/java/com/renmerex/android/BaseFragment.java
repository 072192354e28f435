/*
 * Base class for this app's fragments. On create it reads the app preferences, loads the goal and
 * the user with id 1 through the ORMLite helper, and falls back to built-in defaults when either
 * is missing or the query fails. It also registers a receiver for the SYNC_USER broadcast.
 * Subclasses read these values through the getters; onDestroy unregisters the receiver and
 * releases the helper.
 */
package com.renmerex.android;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.User;

import java.sql.SQLException;

public class BaseFragment extends Fragment {

	private DataHelper dataHelper;

	private Goal goal;

	User user;

	protected static final String TAG = BaseFragment.class.getName();

	/** Shared preferences of this application. */
	private SharedPreferences prefs;

	/** Receives user sync broadcasts. */
	private BroadcastReceiver syncUserReceiver = new UserReloadReceiver(this);

	/** Format a duration given in units of 10 minutes as hours and minutes. */
	public final String formatDuration(int duration) {
		// For example, duration 15 means 150 minutes: 150 / 60 gives 2 hours and 150 % 60 gives 30
		// minutes.
		int value = Integer.valueOf(duration);
		int hours = value * 10 / 60;
		int minutes = value * 10 % 60;
		return getString(R.string.hours_minutes, hours, minutes);
	}

	/** Set goal. */
	public final void setGoal(Goal goal) {
		this.goal = goal;
	}

	/** Set user. */
	public final void setUser(User user) {
		this.user = user;
	}

	public final DataHelper getDataHelper() {
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(getActivity(), DataHelper.class);
		}
		return dataHelper;
	}

	public final SharedPreferences getPrefs() {
		return prefs;
	}

	public final Goal getGoal() {
		return goal;
	}

	public final User getUser() {
		return user;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("com.renmerex.android_preferences.xml", Context.MODE_PRIVATE);
		// A failed query leaves the field null, so the defaults below also cover database errors.
		try {
			goal = getDataHelper().getGoalDao().queryForId(1);
			user = getDataHelper().getUserDao().queryForId(1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (user == null) {
			// Fallback used in memory only; nothing here saves it.
			user = new User(1, 172, 60, 45, 60, "1990-01-01", 0, null);
		}
		if (goal == null) {
			goal = new Goal(1, 8000, 8);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renmerex.android.ble.SYNC_USER");
		getActivity().registerReceiver(syncUserReceiver, filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(syncUserReceiver);
		// Pairs with the getHelper in getDataHelper.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		super.onDestroy();
	}

}
