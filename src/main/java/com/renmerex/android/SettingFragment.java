/*
 * Settings screen whose rows open another screen through mainActivity.showFragment with a numeric
 * index, queue a command string to the band through BandService, start a record sync, or toggle a
 * switch. Clicking any of the four switch rows only flips its checkbox. onCheckedChanged then
 * saves the matching boolean preference and, for anti-lose, also queues the on or off command.
 * onCreateView restores the switches from preferences, shows the last sync time for the stored
 * address, builds the sync progress dialog and registers a receiver for sync broadcasts, which
 * onDestroyView unregisters.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.DateUtil;
import com.renmerex.android.dao.LastSyncDao;
import com.renmerex.android.view.ClearDataDialog;
import com.renmerex.android.view.SyncDataDialog;

/**
 * setting of the app, including home, sync workout data, anti-lose, reset, etc
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	TextView lastSyncView;

	private TextView homeItemView;

	private TextView clearDataItemView;

	private TextView resetItemView;

	private TextView firstItemView;

	private TextView sixthItemView;

	private Button exitButton;

	private View rootView;

	private TextView secondItemView;

	private TextView thirdItemView;

	private TextView fourthItemView;

	private TextView fifthItemView;

	private LinearLayout syncRow;

	private LinearLayout antiloseRow;

	private LinearLayout phoneSmsRow;

	private LinearLayout weatherRow;

	private LinearLayout syncRowContainer;

	private CheckBox antiloseCheck;

	private CheckBox phoneSmsCheck;

	private CheckBox weatherCheck;

	private CheckBox syncCheck;

	MainActivity mainActivity;
	
	/**
	 * Created in onCreateView and shown when a sync starts. It is null until the view is first
	 * created.
	 */
	SyncDataDialog syncDialog = null;

	int syncTotal = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_item:
			mainActivity.showFragment(5, null);
			break;
		case R.id.clear_item:
			// clear steps command
			BandService.enqueueMessage("F3 01 01 00 00 00 00 00 00");
			break;
		case R.id.workout_sync:
			
			// A sync needs a ready connection and an idle service. The busy flag is set before the
			// sync starts, so a second tap gets the busy toast.
			if(BleConnection.current != null && BleConnection.current.isReady()) {
				if(!mainActivity.bandService.isBusy()) {
					syncDialog.show();
					mainActivity.bandService.setBusy(true);
					mainActivity.bandService.startRecordSync();
				}else {
					Toast.makeText(getActivity(), getString(R.string.busy_tips), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), getString(R.string.device_init_tips), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reset_item:
			// The reset dialog is refused while the service is busy, and is shown only while the
			// activity is not finishing.
			if(!mainActivity.bandService.isBusy()) {
				ClearDataDialog dialog = new ClearDataDialog(getActivity());
				if(!getActivity().isFinishing() && !dialog.isShowing()) {
					dialog.show();
				}
			}else {
				Toast.makeText(getActivity(), getString(R.string.busy_tips), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.first_item:
			mainActivity.showFragment(1, null);
			break;
		case R.id.secord_item:
			mainActivity.showFragment(8, null);
			break;
		case R.id.third_item:
			mainActivity.showFragment(9, null);
			break;
		case R.id.fouth_item:
			mainActivity.showFragment(10, null);
			break;
		case R.id.six_item_container:
			mainActivity.showFragment(7, null);
			break;
		case R.id.exit_button:
			// The shared connection is disconnected, closed and cleared before the process ends.
			if (BleConnection.current != null) {
				BleConnection.current.disconnect();
				BleConnection.current.close();
				BleConnection.current = null;
			}
			// Brings the home screen forward, then ends the process.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
		case R.id.antilose_row:
			// Flipping the box fires onCheckedChanged, which does the saving.
			antiloseCheck.setChecked(antiloseCheck.isChecked() ? false : true);
			break;
		case R.id.phone_sms_row:
			phoneSmsCheck.setChecked(phoneSmsCheck.isChecked() ? false : true);
			break;
		case R.id.weather_row:
			weatherCheck.setChecked(weatherCheck.isChecked() ? false : true);
			break;
		case R.id.sync_row:
			syncCheck.setChecked(syncCheck.isChecked() ? false : true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		
		switch(v.getId()) {
		case R.id.anti_lose_check:
			// commit writes the preference before the band command is queued.
			getPrefs().edit().putBoolean("antilose", isChecked).commit();
			if(isChecked) {
				BandService.enqueueMessage("F4 01 01");
			}else {
				BandService.enqueueMessage("F4 01 00");
			}
			break;
		case R.id.phone_sms_check:
			getPrefs().edit().putBoolean("phone_sms", isChecked).commit();
			break;
		case R.id.weather_check:
			getPrefs().edit().putBoolean("weather", isChecked).commit();
			break;
		case R.id.sync_check:
			getPrefs().edit().putBoolean("sync", isChecked).commit();
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so recreating the view only re-finds widgets and reattaches
		// listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_setting, container,
					false);
		}
		homeItemView = (TextView) rootView.findViewById(R.id.home_item);
		clearDataItemView = (TextView) rootView.findViewById(R.id.clear_item);
		lastSyncView = (TextView) rootView.findViewById(R.id.last_sync);
		resetItemView = (TextView) rootView.findViewById(R.id.reset_item);
		syncRow = (LinearLayout)rootView.findViewById(R.id.workout_sync);
		firstItemView = (TextView) rootView.findViewById(R.id.first_item);
		secondItemView = (TextView) rootView.findViewById(R.id.secord_item);
		thirdItemView = (TextView) rootView.findViewById(R.id.third_item);
		fourthItemView = (TextView) rootView.findViewById(R.id.fouth_item);
		fifthItemView = (TextView) rootView.findViewById(R.id.fifth_item);
		sixthItemView = (TextView) rootView.findViewById(R.id.six_item_container);
		
		antiloseRow = (LinearLayout)rootView.findViewById(R.id.antilose_row);
		phoneSmsRow = (LinearLayout)rootView.findViewById(R.id.phone_sms_row);
		weatherRow = (LinearLayout)rootView.findViewById(R.id.weather_row);
		syncRowContainer = (LinearLayout)rootView.findViewById(R.id.sync_row);
		
		antiloseCheck = (CheckBox)rootView.findViewById(R.id.anti_lose_check);
		phoneSmsCheck = (CheckBox)rootView.findViewById(R.id.phone_sms_check);
		weatherCheck = (CheckBox)rootView.findViewById(R.id.weather_check);
		syncCheck = (CheckBox)rootView.findViewById(R.id.sync_check);
		
		exitButton = (Button) rootView.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		// set the value of last sync
		String address = getPrefs().getString("address", null);
		LastSyncDao dao = new LastSyncDao(mainActivity);
		String result = DateUtil.formatDate(dao.getDateByAddress(address), "yy/MM/dd HH:mm:ss");
		if(result == null || "".equals(result)) {
			result = getString(R.string.empty_sync);
		}
		lastSyncView.setText(result);

		homeItemView.setOnClickListener(this);
		clearDataItemView.setOnClickListener(this);
		resetItemView.setOnClickListener(this);
		syncRow.setOnClickListener(this);
		firstItemView.setOnClickListener(this);
		secondItemView.setOnClickListener(this);
		thirdItemView.setOnClickListener(this);
		fourthItemView.setOnClickListener(this);
		fifthItemView.setOnClickListener(this);
		sixthItemView.setOnClickListener(this);
		
		antiloseRow.setOnClickListener(this);
		phoneSmsRow.setOnClickListener(this);
		weatherRow.setOnClickListener(this);
		syncRowContainer.setOnClickListener(this);
		
		// Listeners are attached before the stored values are applied. Any restore that changes a
		// box therefore runs onCheckedChanged, which rewrites the same preference and, for
		// anti-lose, queues its command.
		antiloseCheck.setOnCheckedChangeListener(this);
		phoneSmsCheck.setOnCheckedChangeListener(this);
		weatherCheck.setOnCheckedChangeListener(this);
		syncCheck.setOnCheckedChangeListener(this);
		
		antiloseCheck.setChecked(getPrefs().getBoolean("antilose", false));
		phoneSmsCheck.setChecked(getPrefs().getBoolean("phone_sms", true));
		weatherCheck.setChecked(getPrefs().getBoolean("weather", false));
		syncCheck.setChecked(getPrefs().getBoolean("sync", false));
		
		// Touching outside the dialog does not dismiss it while a sync is shown.
		syncDialog = new SyncDataDialog(getActivity(), (byte) 0);
		syncDialog.setCanceledOnTouchOutside(false);
		
		// Registered again on each onCreateView and matched by the unregister in onDestroyView.
		getActivity().registerReceiver(syncReceiver, new IntentFilter("com.renmerex.android.ble.SYNC"));
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private BroadcastReceiver syncReceiver = new SyncProgressReceiver(this);  

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(syncReceiver);
		super.onDestroyView();
	}
}
