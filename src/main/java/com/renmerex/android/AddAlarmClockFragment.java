/*
 * Edits one alarm, either one passed in through an Intent extra or a new one, using two cyclic
 * wheels for hour and minute and two dialogs for name and repeat days. onCreateView builds the
 * wheel labels, picks the starting time and attaches listeners that receive this fragment. Saving
 * joins hourString and minuteString into the alarm's time, stores it through AlarmClockDao,
 * broadcasts ALARMCLOCK_CHANGED and asks MainActivity to show another page. alarmClock and
 * alarmClockDao exist only after onCreateView, so every click path depends on it having run.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.entity.AlarmClock;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

public class AddAlarmClockFragment extends BaseFragment implements
		View.OnClickListener {

	MainActivity mainActivity;

	/**
	 * These hold the two-digit hour and minute that saving joins into the alarm time. They are
	 * first set in onCreateView from the starting time.
	 */
	String hourString;
	String minuteString;
	/**
	 * The labels run "00" to "23" and "00" to "59", so each label's index equals its value. This
	 * is what lets a wheel position map straight to an hour or minute.
	 */
	String[] hours;
	String[] minutes;
	
	private View rootView;
	
	/**
	 * This holds seven entries. When passed to applyRepeatDays, they are written out in array
	 * order.
	 */
	int[] repeatDays = new int[7];
	
	AlarmClock alarmClock;
	private Button saveButton;
	private AlarmClockDao alarmClockDao;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private TextView nameText;
	private TextView repeatText;
	
	/** For the system, which rebuilds the page with this constructor: a new alarm. */
	public AddAlarmClockFragment(){
		this(null);
	}
	
	/**
	 * alarmClock comes from the "alarmClock" serializable extra. A null Intent or a missing extra
	 * leaves it null, which onCreateView treats as a new alarm starting at the current time.
	 */
	public AddAlarmClockFragment(Intent data){
		alarmClock = data != null ? (AlarmClock)data.getSerializableExtra("alarmClock") : null;
	}
	
	// stores the selected weekdays as a string of flags, e.g. "1010100"
	static void applyRepeatDays(AddAlarmClockFragment fragment, int[] days) {
		// Each int is appended in array order with no separator. A value of 10 or more would add
		// more than one character. The method needs fragment.alarmClock to be non-null, so it
		// works only for a passed-in alarm or after onCreateView.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < days.length; i++) {
			buffer.append(days[i]);
		}
		Log.e(TAG, "weekday:" + buffer.toString());
		fragment.alarmClock.setRepeat(buffer.toString());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mainActivity = (MainActivity) activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_add_name:
			AlarmNameDialog nd = new AlarmNameDialog(this, mainActivity);
			nd.setCanceledOnTouchOutside(false);
			nd.show();
			break;
		case R.id.alarm_add_repeat:
			RepeatDialog rd = new RepeatDialog(this, mainActivity);
			rd.setCanceledOnTouchOutside(false);
			rd.show();
			break;
		case R.id.alarm_add_save:
			
			// The time is written only here, on save, so a new alarm has no time until the save
			// button is pressed.
			String t = hourString + ":" + minuteString;
			alarmClock.setTime(t);
			Log.e(TAG, alarmClock.toString());
			alarmClockDao.save(alarmClock);
			
			// AlarmClockFragment registers for this action and is told the stored alarms changed.
			mainActivity.sendBroadcast(new Intent("com.renmerex.android.UI.ALARMCLOCK_CHANGED"));
			mainActivity.showFragment(10, null);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_add_alarm, container, false);
		}

		// The arrays are rebuilt on every onCreateView, even when rootView is reused.
		hours = new String[24];
		minutes = new String[60];
		for(int i=0; i<hours.length; i++)hours[i] = String.format("%02d", i);
		for(int i=0; i<minutes.length; i++)minutes[i] = String.format("%02d", i);
		
		saveButton = (Button) rootView.findViewById(R.id.alarm_add_save);
		saveButton.setOnClickListener(this);
		
		nameText = (TextView) rootView.findViewById(R.id.alarm_add_name);
		repeatText = (TextView) rootView.findViewById(R.id.alarm_add_repeat);
		nameText.setOnClickListener(this);
		repeatText.setOnClickListener(this);
		
		// The starting time is the current time unless an alarm was passed in. A stored time such
		// as "07:30" splits into hour 7 and minute 30. A time without a colon, or with non-numeric
		// parts, throws.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		if(alarmClock != null){
			String[] ss = alarmClock.getTime().split(":");
			hour = Integer.valueOf(ss[0]);
			minute = Integer.valueOf(ss[1]);
		}
		
		hourString = String.format("%02d", hour);
		minuteString = String.format("%02d", minute);
		
		hourWheel = (WheelView) rootView.findViewById(R.id.alarm_add_hour_wheel);
		hourWheel.setCyclic(true);
		ArrayWheelAdapter hAdapter = new ArrayWheelAdapter(this, mainActivity, hours);
		hourWheel.setViewAdapter(hAdapter);
		// Because label index equals value, hour 7 selects the item "07".
		hourWheel.setCurrentItem(hour);
		
		minuteWheel = (WheelView) rootView.findViewById(R.id.alarm_add_minute_wheel);
		minuteWheel.setCyclic(true);
		ArrayWheelAdapter mAdapter = new ArrayWheelAdapter(this, mainActivity, minutes);
		minuteWheel.setViewAdapter(mAdapter);
		minuteWheel.setCurrentItem(minute);
		
		// The listeners are attached after both setCurrentItem calls. So the initial positioning
		// happens before any listener is registered.
		hourWheel.addChangingListener(new AlarmHourWheelListener(this));
		minuteWheel.addChangingListener(new AlarmMinuteWheelListener(this));
		
		// A new AlarmClock is created only after the time parse, which reads the passed-in alarm
		// and so must skip this case.
		if(alarmClock == null)alarmClock = new AlarmClock();
		alarmClockDao = new AlarmClockDao(mainActivity);

		return rootView;
	}

}
