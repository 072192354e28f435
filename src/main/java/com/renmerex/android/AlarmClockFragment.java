/*
 * Lists the stored alarms and sends them to the band. onCreateView wires the add and sync buttons,
 * creates the sync dialog, registers a receiver for SYNC_USER and ALARMCLOCK_CHANGED, and loads
 * the list. A sync first checks for a non-empty list and a connected BleConnection. It then loads
 * the user for the saved address and the steps of goal 1, enqueues the built command three times,
 * and starts an 8-second timer task. syncFlag is cleared when that timer starts and set only
 * through setSynced. onDestroy cancels the timer and unregisters the receiver.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ble.core.BleConnection;
import com.renmerex.android.adapter.AlarmClockAdapter;
import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.dao.UserDao;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.User;
import com.renmerex.android.utils.CommandBuilder;
import com.renmerex.android.view.WeBandDialog;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;

public class AlarmClockFragment extends BaseFragment implements View.OnClickListener {

	MainActivity mainActivity;
	private View rootView;
	private LinearLayout emptyView;
	private ListView listView;
	private Button addAlarmButton;
	private Button syncButton;
	private AlarmClockDao alarmClockDao;
	private AlarmClockAdapter adapter;
	private Timer timer;
	/**
	 * The dialog is created in onCreateView, so the sync click relies on that having run.
	 */
	WeBandDialog syncDialog;
	boolean syncFlag = false;

	/**
	 * The receiver is built with the fragment, registered in onCreateView and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new AlarmClockReceiver(this);

	static void setSynced(AlarmClockFragment fragment) {
		fragment.syncFlag = true;
	}

	/**
	 * The timer is nulled after cancelling, so a second call does nothing.
	 */
	final void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Each call builds a new adapter from a fresh query. A null or empty result shows the empty
	 * view and hides the list. listView, emptyView and alarmClockDao must already be set by
	 * onCreateView.
	 */
	public final void refreshList(){
		List<AlarmClock> list = alarmClockDao.queryAll();
		adapter = new AlarmClockAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if(list != null && list.size() != 0){
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// The user is declared outside the switch so the sync case can fill it inside the try
		// block and fall back after it.
		User me = null;
		switch (v.getId()) {
		case R.id.alarmclock_list_add:
			mainActivity.showFragment(11, null);
			break;
		case R.id.alarmclock_list_sync:
			// The alarms are queried again at sync time instead of being read from the adapter, so
			// the band gets what is currently stored.
			List<AlarmClock> list = alarmClockDao.queryAll();
			if(list == null || list.size() == 0){
				Toast.makeText(getActivity(), getString(R.string.alarm_empty_list), Toast.LENGTH_SHORT).show();
				break;
			}
			// This stays 0 if goal 1 is missing or the query throws.
			int totalSteps = 0;

			if (BleConnection.current == null || !BleConnection.current.isConnected()) {
				Toast.makeText(getActivity()
						, getString(R.string.please_connect_device), Toast.LENGTH_SHORT).show();
				break;
			} else {
				// A missing address gives null, which is passed on to the user lookup and the
				// fallback user.
				String address = getPrefs().getString("address", null);
				UserDao dao = new UserDao(mainActivity);
				try {
					me = dao.getUserByAddress(address);
					Goal g = getDataHelper().getGoalDao().queryForId(1);
					if (g != null) {
						totalSteps = g.getSteps();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// The fallback user with fixed values covers both no stored user and a failed
				// query. Only the address comes from the preferences.
				if (me == null) {
					me = new User(1, 172, 60, 45, 60, "1990-01-01", 1, address);
				}

				// The dialog is shown only while the activity is not finishing and the dialog is
				// not already up. Its message and buttons are set either way.
				if(!getActivity().isFinishing()){
					if(syncDialog != null && !syncDialog.isShowing())syncDialog.show();
				}
				
				syncDialog.setMessage(R.string.sync_alarm_dialog);
				syncDialog.setButtons(R.string.confirm, android.R.string.cancel, getResources().getColor(R.color.text_green));
				
				
				// The same command string goes into the BandService queue three times.
				String command = CommandBuilder.buildPersonalDataCommand(list, me, totalSteps);
				BandService.enqueueMessage(command);
				BandService.enqueueMessage(command);
				BandService.enqueueMessage(command);
				// Cancelling first means repeated taps leave only one pending task. Clearing
				// syncFlag means only a setSynced call after this tap sets it again.
				cancelTimer();
				syncFlag = false;
				timer = new Timer();
				// The task runs once, 8 * 1000 ms = 8 seconds after the tap.
				timer.schedule(new AlarmClockTimerTask(this), 8 * 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_alarmclock_list,
					container, false);
		}

		emptyView = (LinearLayout) rootView
				.findViewById(R.id.alarmclock_list_empty);
		listView = (ListView) rootView.findViewById(R.id.alarmclock_list_list);
		listView.setOnItemClickListener(new AlarmClockItemClickListener(this));
		addAlarmButton = (Button) rootView
				.findViewById(R.id.alarmclock_list_add);
		addAlarmButton.setOnClickListener(this);
		syncButton = (Button) rootView.findViewById(R.id.alarmclock_list_sync);
		syncButton.setOnClickListener(this);

		syncDialog = new WeBandDialog(getActivity(), (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renmerex.android.ble.SYNC_USER");
		filter.addAction("com.renmerex.android.UI.ALARMCLOCK_CHANGED");
		// This registration is paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(receiver, filter);

		alarmClockDao = new AlarmClockDao(getActivity());
		refreshList();
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTimer();
		getActivity().unregisterReceiver(receiver);
	}
}
