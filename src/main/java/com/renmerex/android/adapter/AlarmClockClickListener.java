/*
 * Handles a row's delete button: it removes the alarm from the database by id, then from the
 * adapter's list by position, then sends a broadcast.
 */
package com.renmerex.android.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.entity.AlarmClock;

// 删除按钮点击事件
final class AlarmClockClickListener implements View.OnClickListener {
	private final AlarmClock alarmClock;
	private final int position;
	final AlarmClockAdapter adapter;
	
	AlarmClockClickListener(AlarmClockAdapter adapter,AlarmClock alarmClock, int position) {
		this.adapter = adapter;
		this.alarmClock = alarmClock;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		// 从数据库中删除
		AlarmClockDao dao = new AlarmClockDao(adapter.context);
		dao.deleteById(alarmClock.getId());
		// 从内存中删除
		Log.e("AlarmClockAdapter", "position:" + position);
		// position is an int, so this is List.remove(int), which drops the entry at that index
		// rather than searching for the object.
		adapter.alarmClocks.remove(position);
		// 通知UI刷新
		adapter.context.sendBroadcast(new Intent(
				"com.renmerex.android.UI.ALARMCLOCK_CHANGED"));
	}
}
