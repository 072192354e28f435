/*
 * Shows a list of AlarmClock entries as rows with a name, a time and a delete button. The adapter
 * keeps the caller's list by reference, and each row's AlarmClockClickListener removes entries
 * from that same list and from the database, then broadcasts a change.
 */
package com.renmerex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renmerex.android.R;
import com.renmerex.android.entity.AlarmClock;

import java.util.List;

public final class AlarmClockAdapter extends BaseAdapter {

	/**
	 * Package-private, like alarmClocks, so AlarmClockClickListener can reach the context and the
	 * shared list.
	 */
	Context context;
	List<AlarmClock> alarmClocks;

	public AlarmClockAdapter(Context context, List<AlarmClock> alarmClocks) {
		super();
		this.context = context;
		this.alarmClocks = alarmClocks;
	}

	private AlarmClock getAlarmClock(int position) {
		return alarmClocks.get(position);
	}

	@Override
	public final int getCount() {
		// A null list counts as 0 rows instead of failing.
		return alarmClocks == null || alarmClocks.size() == 0 ? 0 : alarmClocks
				.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return getAlarmClock(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so an id names a row slot, not an alarm; after a deletion the same id
		// refers to the next alarm.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AlarmClockViewHolder holder;
		// Name, time and the delete listener's position are bound only when a row is inflated. The
		// else branch inflates a new row, as a recycled one would show another alarm.
		if (convertView == null) {
			holder = new AlarmClockViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_alarm_clock_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.deleteButton);

			// 删除按钮点击事件
			AlarmClock alarmClock = getAlarmClock(position);
			// The listener captures this row's alarm and its position at inflation time, and
			// onClick later removes the list entry at that index.
			holder.deleteButton.setOnClickListener(new AlarmClockClickListener(
					this, alarmClock, position));

			if (alarmClock != null) {
				holder.nameView.setText(alarmClock.getName());
				holder.timeView.setText(alarmClock.getTime());
			}
			convertView.setTag(holder);

		} else {
			return getView(position, null, parent);
		}

		return convertView;
	}
	
}
