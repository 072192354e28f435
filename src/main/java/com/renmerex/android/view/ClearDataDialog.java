package com.renmerex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renmerex.android.R;
import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.dao.TableUtils;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.LastSync;

import java.sql.SQLException;
import java.util.List;

/**
 * Asks before a reset; confirm deletes the goal,
 * user, alarm clock and last sync rows and the current band's records, then broadcasts
 * CLEAR_ALL_DATA. The saved band (address) and its authorization are kept.
 */
public final class ClearDataDialog extends Dialog implements View.OnClickListener {

	private final Context context;

	public ClearDataDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_clear);
		findViewById(R.id.dialog_clear_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_clear_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_clear_confirm) {
			clearData();
			context.sendBroadcast(new Intent("com.renmerex.android.CLEAR_ALL_DATA"));
		}
		dismiss();
	}

	private void clearData() {
		DataHelper helper = DataHelper.getInstance(context);
		try {
			helper.getGoalDao().deleteBuilder().delete();
			helper.getUserDao().deleteBuilder().delete();
			helper.getDao(LastSync.class).deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		AlarmClockDao alarmClockDao = new AlarmClockDao(context);
		List<AlarmClock> alarms = alarmClockDao.queryAll();
		if (alarms != null) {
			for (AlarmClock alarm : alarms) {
				alarmClockDao.deleteById(alarm.getId());
			}
		}
		// Only the saved band's record table; without a saved band there is none to empty.
		String address = context.getSharedPreferences("com.renmerex.android_preferences.xml",
				Context.MODE_PRIVATE).getString("address", null);
		if (!TextUtils.isEmpty(address)) {
			RecordDao.getInstance(context, address);
			new TableUtils(context).deleteTable(RecordDao.tableName);
		}
	}
}
