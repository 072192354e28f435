/*
 * Shows the band's live state: connection, signal strength, battery, steps, sleep totals and the
 * distance and calories worked out from steps. onCreateView registers bandReceiver for BLE and app
 * broadcasts, sets placeholder texts and starts a version check when the network is available. The
 * static helpers take the fragment and write to its views, so they need onCreateView to have run
 * first. Clicks open the update dialog, request a battery reading or disconnect the band by hand.
 * onResume recomputes distance and calories from currentSteps and the user's stride and weight.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.AppUpdater;
import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.UNetworkUtil;
import com.bramevia.uuttools.model.UpdateInfo;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.utils.VerCheckerTask;

public class BandFragment extends BaseFragment implements View.OnClickListener {

	MainActivity mainActivity;
	
	TextView batteryView;
	TextView rssiText;
	private TextView disconnectButton;
	TextView connectionStatus;
	TextView updateButton;
	TextView percentText;
	TextView strideText;
	TextView calorieText;
	TextView stepsText;
	TextView deepSleepText;
	TextView lightSleepText;
	TextView awakeSleepText;
	TextView sleepTimeText;
	TextView distanceText;
	TextView caloriesText;
	
	int syncTotal = 0;
	/**
	 * This starts at 0, which onResume turns into zero distance and zero calories.
	 */
	int currentSteps;
	
	private View rootView;

	private BroadcastReceiver bandReceiver = new BandStateReceiver(this);
	
	// signal icon and percentage from the RSSI value in dBm
	static void showRssi(BandFragment fragment, int rssi) {
		// A negative value other than -123 picks the icon: -65 and above is signal_4, -75 and
		// above is signal_3, -95 and above is signal_2, and lower is signal_1. Zero, positive
		// values and -123 get signal_0.
		int icon = rssi < 0 && rssi != -123
				? rssi >= -65 ? R.drawable.signal_4
				: rssi >= -75 ? R.drawable.signal_3 : rssi >= -95 ? R.drawable.signal_2 : rssi < -95 ? R.drawable.signal_1 : R.drawable.signal_0 : R.drawable.signal_0;
		// An RSSI of 0 also resets the battery icon to battery_0.
		if (rssi == 0) {
			fragment.percentText.setText("0%");
			fragment.percentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.signal_0, 0, 0, 0);
			fragment.batteryView.setBackgroundResource(R.drawable.battery_0);
		} else {
			// rssi + 110 is computed as an int and then divided by 70. For example, -75 gives
			// 35/70 = 0.5, shown as "50%". Anything at -40 or above is capped at "100%".
			float ratio = (rssi + 110) / 70.0F;
			float capped = ratio >= 1.0 ? 1.0F : ratio;
			fragment.percentText.setText(String.valueOf((int) (capped * 100.0F)) + "%");
			fragment.percentText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
	}
	
	// battery level arrives as a hex string
	static void showBattery(BandFragment fragment, String level) {
		if (level != null) {
			// The level is parsed as base 16, so "5A" is 90 and shows battery_5, and "3C" is 60
			// and shows battery_3. The bands are 90 and above, 71–89, 51–70, 41–50 and 1–40, with
			// 0 or below shown as battery_0. A null level changes nothing, while non-hex text
			// throws NumberFormatException.
			int value = Integer.parseInt(level, 16);
			if (value >= 90) {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_5);
			} else if (value < 90 && value > 70) {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_4);
			} else if (value <= 70 && value > 50) {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_3);
			} else if (value <= 50 && value > 40) {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_2);
			} else if (value <= 40 && value > 0) {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_1);
			} else {
				fragment.batteryView.setBackgroundResource(R.drawable.battery_0);
			}
		}
	}
	
	static void showSleep(BandFragment fragment) {
		// Without a saved address nothing is shown. The sleep_mode preference defaults to true,
		// which selects the automatic data.
		String address = fragment.getPrefs().getString("address", "");
		if (!"".equals(address)) {
			RecordDao dao = RecordDao.getInstance(fragment.getActivity(), address);
			String today = DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);
			int[] data;
			if (fragment.getPrefs().getBoolean("sleep_mode", true)) {
				data = dao.getAutoSleepData(today);
			} else {
				data = dao.getManualSleepData(DateUtil.getCurrentDate(DateUtil.DATE_FORMAT));
			}
			int total = data[0];
			// data[0] is multiplied by 10 and split into hours and minutes. For example, 45 gives
			// 450 minutes, shown as "7.30". Minutes are not zero-padded, so 36 gives "6.0". data
			// must hold at least four entries.
			int hours = total * 10 / 60;
			int minutes = total * 10 % 60;
			String deep = fragment.formatDuration(data[1]);
			String light = fragment.formatDuration(data[2]);
			String awake = fragment.formatDuration(data[3]);
			// The total sleep text is written into distanceText.
			fragment.distanceText.setText(hours + "." + minutes);
			fragment.deepSleepText.setText(fragment.getString(R.string.deep_sleep_item) + "\n" + deep);
			fragment.lightSleepText.setText(fragment.getString(R.string.light_sleep_item) + "\n" + light);
			fragment.awakeSleepText.setText(fragment.getString(R.string.awake_sleep_item) + "\n" + awake);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.band_update:
			// Every missing preference defaults to an empty string. The apk file name is built
			// from service_version.
			String downloadPath = getPrefs().getString("download_path", "");
			String serviceVersion = getPrefs().getString("service_version", "");
			String updateInfo = getPrefs().getString("update_info", "");
			UpdateInfo ui = new UpdateInfo(serviceVersion, "", downloadPath, updateInfo, "WeBand_v" + serviceVersion + ".apk");
			AppUpdater appUpdater = new AppUpdater(getActivity(), ui);
			appUpdater.showUpdateDialog();
			break;
		case R.id.band_battery:
			// The battery request is sent only when a current connection object exists.
			if(BleConnection.current != null)BleConnection.current.requestBattery();
			break;
		case R.id.band_disconnect:
			// A manual disconnect: the band is not reconnected after it.
			BandService.getBleManager().setManualDisconnect(true);
			// The manual flag is set before the disconnect, so it is already in place when the
			// disconnect takes effect.
			if (BleConnection.current != null) BleConnection.current.disconnect();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_band, container, false);
		}

		// This registration is paired with unregisterReceiver in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.uutlib.ble.REMOTE_RSSI");
		filter.addAction("com.uutlib.ble.BAT");
		filter.addAction("com.uutlib.ble.DEVICE_CONNECTED");
		filter.addAction("com.uutlib.ble.DEVICE_DISCONNECTED");
		filter.addAction("com.renmerex.android.ble.CUR_STEPS");
		filter.addAction("com.renmerex.android.ble.APP_UPDATE");
		filter.addAction("com.renmerex.android.UI.GOAL");
		filter.addAction("com.renmerex.android.ble.RESTARTBT");
		filter.addAction("com.renmerex.android.CLEAR_ALL_DATA");
		filter.addAction("com.renmerex.android.ble.SYNC");
		getActivity().registerReceiver(bandReceiver, filter);
		
		updateButton = (TextView) rootView.findViewById(R.id.band_update);
		updateButton.setOnClickListener(this);
		
		UNetworkUtil nu = new UNetworkUtil(getActivity());
		// The version check starts only when the network is available. VerCheckerTask receives the
		// path and the value 1.
		if(nu.isAvailable()){
			String path = "http://service.example/index.php/Watch/check_version/weband.json";
			new VerCheckerTask(getActivity()).execute(new Object[] {path, 1});
		}
		
		percentText = (TextView) rootView.findViewById(R.id.band_battery_percent);
		batteryView = (TextView) rootView.findViewById(R.id.band_battery);
		batteryView.setOnClickListener(this);

		disconnectButton = (TextView) rootView
				.findViewById(R.id.band_disconnect);
		disconnectButton.setOnClickListener(this);

		connectionStatus = (TextView) rootView
				.findViewById(R.id.band_connectionStatus);
		// The status reflects the connection only at view creation. The filter above also includes
		// the connect and disconnect actions.
		if (BleConnection.current != null && BleConnection.current.isConnected())
			connectionStatus.setText(R.string.connected);
		else {
			connectionStatus.setText(R.string.disconnected);
		}
		
		sleepTimeText = (TextView) rootView.findViewById(R.id.band_sleepTime);
		distanceText = (TextView) rootView.findViewById(R.id.band_distance);
		distanceText.setText("0.0");
		
		rssiText = (TextView) rootView.findViewById(R.id.band_rssi);
		rssiText.setText("0");
		stepsText = (TextView) rootView.findViewById(R.id.band_steps);
		// The steps line first shows the goal's step count.
		stepsText.setText(getString(R.string.current_steps, getGoal().getSteps()));

		caloriesText = (TextView) rootView.findViewById(R.id.band_calories_textView);
		caloriesText.setText(String.format(getString(R.string.calories_format), 0));
		
		strideText = (TextView) rootView.findViewById(R.id.band_stride_textView);
		strideText.setText(String.format(getString(R.string.stride_format), 0));
		
		calorieText = (TextView) rootView.findViewById(R.id.band_calorie_textView);
		calorieText.setText(String.format(getString(R.string.calorie_format), 0));
		
		deepSleepText = (TextView) rootView.findViewById(R.id.band_deep_sleep_steps);
		lightSleepText = (TextView) rootView.findViewById(R.id.band_light_sleep_steps);
		awakeSleepText = (TextView) rootView.findViewById(R.id.band_awake_sleep_time);
		// The three sleep lines start from sleep_desc formatted with 0 and 0.
		String format = getString(R.string.sleep_desc, 0, 0);
		deepSleepText.setText(getString(R.string.deep_sleep_item) + "\n" + format);
		lightSleepText.setText(getString(R.string.light_sleep_item) + "\n" + format);
		awakeSleepText.setText(getString(R.string.awake_sleep_item) + "\n" + format);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(bandReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// distance and calories from the step count
		double distance = getUser().getStride() * currentSteps;
		String strideFormatString = String.valueOf((int)(distance)/100);
		strideText.setText(String.format(getString(R.string.stride_format), strideFormatString));
		double calorie = distance * getUser().getWeight() * 0.78 / 100000;
		String calorieFormatString = String.valueOf((int)(calorie));
		calorieText.setText(String.format(getString(R.string.calorie_format), calorieFormatString));
	}

	
}
