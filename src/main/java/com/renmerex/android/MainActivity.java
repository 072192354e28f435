package com.renmerex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Hosts every page as a fragment in layout_content and switches pages through the tab RadioGroup
 * and showFragment. Page codes: 0 band, 1 user, 3 setting, 4 goal, 5 bluetooth device, 6 record, 7
 * about, 8 goal set, 9 sleep, 10 alarm clock, 11 add alarm clock.
 */
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private RadioButton tabBand, tabGoal, tabRecord, tabSetting;

	/**
	 * All the tabs fragment keep in a SparseArray. We reuse these fragment so
	 * we need not create fragment repeatedly. Index is the page code.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private FragmentManager fragmentManager;
	private Fragment currentFragment = null;

	public static boolean initialized = false;
	/**
	 * isForeground is true from onResume until onStop.
	 */
	public static boolean isForeground = true;

	int currentPage;
	boolean serviceBound = false;
	public BandService bandService;

	private ServiceConnection bandConnection = new MainServiceConnection(this);

	private TextView titleText;
	private TextView subtitleText;
	private TextView actionButton;
	private int steps;
	private SharedPreferences.Editor prefsEditor;

	private void bindBandService() {
		// serviceBound stops a second bind from being issued. onDestroy unbinds and clears it.
		if (!serviceBound) {
			Intent intent = new Intent(this, BandService.class);
			bindService(intent, bandConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public final int getSteps() {
		return steps;
	}

	/**
	 * Also commits the count under "steps", which GoalFragment reads for today. prefsEditor is
	 * only assigned at the end of onCreate, so this must not be called before then.
	 */
	public final void setSteps(int steps) {
		this.steps = steps;
		prefsEditor.putInt("steps", steps).commit();
	}

	/**
	 * Show one of the fragment.
	 * 
	 * @param code page code
	 * @param data data for the add alarm clock page
	 */
	public final void showFragment(int code, Intent data) {
		// Each call hides the current page and shows the target, so cached fragments stay added
		// and keep their state instead of being replaced.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		currentPage = code;
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// Title bar defaults for every page: action button hidden, and the subtitle shows the
		// banner icon with no text. The cases below override these.
		actionButton.setVisibility(View.GONE);
		subtitleText.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.image_btn_baner, 0);
		subtitleText.setText("");

		switch (code) {
		case 0: // Show the band fragment
			titleText.setText(R.string.app_name);
			break;
		case 5: // Show the bluetooth device fragment
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_search);
			break;
		case 4: // goal page
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			subtitleText.setText(R.string.caption_tab_setting);
			titleText.setText(R.string.caption_tab_goal);
			break;
		case 6: // record page
			titleText.setText(R.string.caption_tab_record);
			break;
		case 1: // user page
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_user);
			break;
		case 3: // setting page
			titleText.setText(R.string.caption_tab_setting);
			break;
		case 7: // about page
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_about);
			break;
		case 8: // goal set page
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_goal_set);
			break;
		case 9:
			// show the sleep fragment
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_sleep);
			break;
		case 10:
			// show the alarm clock fragment
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_alarm_clock);
			break;
		case 11:
			// show the add alarm clock fragment
			actionButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.caption_menu_add_alarm_clock);
			break;
		default: break;
		}

		// data is only used when code 11 builds a new AddAlarmClockFragment.
		currentFragment = fragments.get(code);
		if (currentFragment == null) {
			// The fragment isn't exist in container
			switch (code) {
			case 0:
				currentFragment = new BandFragment();
				break;
			case 5:
				currentFragment = new BleDeviceFragment();
				break;
			case 4:
				currentFragment = new GoalFragment();
				break;
			case 6:
				currentFragment = new RecordFragment();
				break;
			case 1:
				currentFragment = new UserFragment();
				break;
			case 3:
				currentFragment = new SettingFragment();
				break;
			case 7:
				currentFragment = new AboutFragment();
				break;
			case 8:
				currentFragment = new GoalSetFragment();
				break;
			case 9:
				currentFragment = new SleepFragment();
				break;
			case 10:
				currentFragment = new AlarmClockFragment();
				break;
			case 11:
				// add a new alarm clock or edit a alarm clock
				currentFragment = new AddAlarmClockFragment(data);
				break;
			}

			transaction.add(R.id.layout_content, currentFragment);
			if (code != 4
					&& code != 6
					&& code != 11) {
				fragments.put(currentPage, currentFragment);// Save the fragment
			}
		}

		transaction.show(currentFragment);
		// commitAllowingStateLoss does not throw after the activity state has been saved. The cost
		// is that the transaction can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the request to enable bluetooth
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Bluetooth opened successfully
				bindBandService();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_band:
			showFragment(0, null);
			break;
		case R.id.tab_goal:
			showFragment(4, null);
			// broadcast update record
			sendBroadcast(new Intent("com.renmerex.android.ble.UPDATE_GOAL_RECORD"));
			break;
		case R.id.tab_record:
			showFragment(6, null);
			// broadcast update record
			sendBroadcast(new Intent("com.renmerex.android.ble.UPDATE_RECORD"));
			break;
		case R.id.tab_setting:
			showFragment(3, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use a custom title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main);

		tabBand = (RadioButton) findViewById(R.id.tab_band);
		tabGoal = (RadioButton) findViewById(R.id.tab_goal);
		tabRecord = (RadioButton) findViewById(R.id.tab_record);
		tabSetting = (RadioButton) findViewById(R.id.tab_setting);

		boolean suitable = true;
		// Test the system is suitable to run this application.
		if (Build.VERSION.SDK_INT < 18) {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle(R.string.caption_version_unsuitable)
				.setMessage(R.string.tip_version_unsuitable);
			build.setPositiveButton(android.R.string.ok, new ExitDialogListener(this));

			AlertDialog dialog = build.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			suitable = false;
		}

		if (suitable) {
			// Test the system can run bluetooth
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = bluetoothManager.getAdapter();

			if (adapter == null) {
				// Device does not support Bluetooth
				suitable = false;
				Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
			} else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				// Device does not support Bluetooth Low Energy
				suitable = false;
				Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
			} else if (!adapter.isEnabled()) {
				// Bluetooth is disabled, ask the user to turn it on
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Binding waits for onActivityResult, once Bluetooth has been turned on.
				startActivityForResult(intent, 1);
				suitable = false;
			}

			if (suitable) {
				// System suitable, bind the Band service
				bindBandService();
			}
		}

		// Register listener to tab's RadioButton.
		RadioGroup group = (RadioGroup) findViewById(R.id.tab_group);
		group.setOnCheckedChangeListener(this);

		actionButton = (TextView) findViewById(R.id.title_action);
		actionButton.setOnClickListener(new MainTabClickListener(this));
		titleText = (TextView) findViewById(R.id.title_text);

		// Get fragment manager and add the band fragment.
		fragmentManager = getFragmentManager();

		// Show the band tab
		titleText.setText(R.string.app_name);
		currentPage = 0;
		// The band page is added directly and cached under code 0, so a later showFragment(0)
		// reuses it.
		BandFragment fragment = new BandFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.layout_content, fragment);
		transaction.commit();
		fragments.append(0, fragment);// Save the fragment
		currentFragment = fragment;

		subtitleText = (TextView) findViewById(R.id.title_text_sub);
		subtitleText.setOnClickListener(new ScreenshotClickListener(this));
		prefsEditor = getSharedPreferences("com.renmerex.android_preferences.xml", Context.MODE_PRIVATE).edit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			unbindService(bandConnection);
			serviceBound = false;
		}

		serviceBound = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the home screen instead of finishing, so the activity and its service
		// binding survive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;

		tabBand.setText(R.string.caption_tab_band);
		tabGoal.setText(R.string.caption_tab_goal);
		tabRecord.setText(R.string.caption_tab_record);
		tabSetting.setText(R.string.caption_tab_setting);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isForeground = false;
	}
}
