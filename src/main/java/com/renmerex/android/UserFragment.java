/*
 * Edits the user's profile and sends it to the band. The view loads the saved profile for the
 * stored device address, or a default one, and loads the step goal into the fields. The save
 * button stores the profile. The sync button also sends a personal data command with the alarms
 * and step goal, then waits for a confirmation broadcast. A Timer, a synced flag and the shared
 * dialog connect this fragment with its receiver and timeout task: the receiver sets synced and
 * cancels the timer, and the timeout reports success or failure after 8 seconds.
 */
package com.renmerex.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ble.core.BleConnection;
import com.j256.ormlite.dao.Dao;
import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.dao.UserDao;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.User;
import com.renmerex.android.utils.CommandBuilder;
import com.renmerex.android.view.WeBandDialog;

import java.sql.SQLException;
import java.util.Timer;

public class UserFragment extends BaseFragment implements View.OnClickListener {
	private MainActivity activity;
	/**
	 * The dialog is shared with the sync receiver and the timeout code, which both write its
	 * result.
	 */
	WeBandDialog dialog;
	private View rootView;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	TextView birthdayText;
	private EditText heightEdit;
	private EditText weightEdit;
	private EditText strideEdit;
	private EditText runStrideEdit;
	private Button syncButton;
	private Button saveButton;
	private User profile;
	/**
	 * The birthday parts are kept with a 1-based month, and the date listener writes them.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	/**
	 * The step goal is 8000 unless a stored goal replaces it when the view is created.
	 */
	private int stepGoal = 8000;
	private UserDao userDao;
	private AlarmClockDao alarmClockDao;
	private Dao<Goal, Integer> goalDao;
	private final int maxHeight = 230;
	private final int minHeight = 10;
	private TextView unitText;

	/**
	 * There is at most one pending sync timeout, and it is null when none is running.
	 */
	private Timer timer;
	private int height = 172;
	private int weight = 60;
	private int stride = 45;
	private int runStride = 60;
	private int gender = 1;
	private int unit = 1;

	/**
	 * Set by the sync receiver and read by the timeout task to choose success or failure.
	 */
	boolean synced = false;

	/**
	 * Called before a new sync starts, on confirmation, and when the view is destroyed, so an old
	 * timeout cannot report on a newer sync.
	 */
	final void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	private void addLengthWatcher(EditText editText) {
		// Each field gets its own watcher, and every field shares the cap of 230.
		editText.addTextChangedListener(new UserEditTextWatcher(this, editText));
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new UserDateSetListener(
			this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails if the fragment is attached to anything other than MainActivity.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_birthday: {
			// The stored month is 1-based, and DatePickerDialog takes 0-based months.
			int birthMonth = this.birthMonth - 1;

			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					dateSetListener, this.birthYear, birthMonth, this.birthDay);
			dialog.setTitle(R.string.title_birthday);
			dialog.show();
			break;
		}
		case R.id.button_save_user:
		case R.id.button_sync_user: {
			// Without a connected band the send button saves nothing and sends nothing; only a toast
			// is shown. The save button saves without sending.
			if (id == R.id.button_sync_user && (BleConnection.current == null || !BleConnection.current.isConnected())){
				 Toast.makeText(getActivity(), getString(R.string.notify_plz_connect), Toast.LENGTH_SHORT).show(); 
				break;
			}else if (heightEdit.length() == 0 || weightEdit.length() == 0 || strideEdit.length() == 0
					|| runStrideEdit.length() == 0) {
				Toast.makeText(getActivity(), getString(R.string.user_fill_in), Toast.LENGTH_SHORT).show();
				break;
			}else{
				// Only the sync button shows the dialog, and only when the activity is not
				// finishing and the dialog is not already open.
				if (id == R.id.button_sync_user && !this.getActivity().isFinishing() && this.dialog != null
						&& !this.dialog.isShowing()) {
					this.dialog.show();
				}
				this.dialog.setMessage(R.string.user_syncing);
				this.dialog.setMessageAndButton(R.string.user_syncing, android.R.string.cancel, this.getResources().getColor(R.color.title_blue));
				
				// If neither radio button is checked, the previous gender is kept.
				if (this.femaleRadio.isChecked()) {
					this.gender = 0;
				} else if (this.maleRadio.isChecked()) {
					this.gender = 1;
				}
				String birthday = birthdayText.getText().toString();
				// The fields take digits only, and none is empty here.
				height = Integer.valueOf(this.heightEdit.getText()
						+ "");
				weight = Integer.valueOf(this.weightEdit.getText()
						+ "");
				stride = Integer.valueOf(this.strideEdit.getText()
						+ "");
				runStride = Integer.valueOf(this.runStrideEdit.getText()
						+ "");
				// The profile is linked to the device address saved in preferences.
				String address = this.getPrefs().getString("address", null);

				// The profile is built with id 1.
				profile = new User(1, this.gender, height, weight,
						stride, runStride, birthday, unit, address);

				setUser(profile);
				// The profile is stored for both buttons, and the save button stops here after its
				// toast.
				userDao.save(profile);
				if (id == R.id.button_save_user) {
					Toast.makeText(getActivity(), getString(R.string.user_saved), Toast.LENGTH_SHORT).show();
					break;
				}

				// The command carries every stored alarm together with the profile and the step
				// goal.
				String command = CommandBuilder.buildPersonalDataCommand(
						alarmClockDao.queryAll(), profile, stepGoal);

				// The same command is queued three times in a row.
				BandService.enqueueMessage(command);
				BandService.enqueueMessage(command);
				BandService.enqueueMessage(command);

				// Show a result after 8 seconds if the band has not confirmed the sync
				cancelTimer();
				// A confirmation of an earlier sync does not count for this one.
				synced = false;
				timer = new Timer();
				// The task runs on the Timer's thread and hands its result to the UI thread.
				timer.schedule(new UserSyncTimeoutTask(this), 8 * 1000);
				break;
			}
		}
		case R.id.button_unit:
			// The unit alternates between 1 and 0 and is shown as that digit.
			unit = unit == 1 ? 0 : 1;
			unitText.setText(unit + "");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is created again, though the lookups
		// and listeners below run every time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_user, container, false);
		}
		// The DAOs need the activity from onAttach, which runs before this.
		userDao = new UserDao(activity);
		goalDao = this.getDataHelper().getGoalDao();
		alarmClockDao = new AlarmClockDao(activity);

		syncButton = (Button) rootView.findViewById(R.id.button_sync_user);
		saveButton = (Button) rootView.findViewById(R.id.button_save_user);
		syncButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		maleRadio = (RadioButton) rootView.findViewById(R.id.radio_male);
		femaleRadio = (RadioButton) rootView.findViewById(R.id.radio_female);

		birthdayText = (TextView) rootView.findViewById(R.id.button_birthday);
		this.heightEdit = (EditText) rootView.findViewById(R.id.edit_height);
		this.weightEdit = (EditText) rootView.findViewById(R.id.edit_weight);
		this.strideEdit = (EditText) rootView.findViewById(R.id.edit_stride);
		this.runStrideEdit = (EditText) rootView
				.findViewById(R.id.edit_runstride);
		this.addLengthWatcher(this.heightEdit);
		this.addLengthWatcher(this.runStrideEdit);
		this.addLengthWatcher(this.strideEdit);
		this.addLengthWatcher(this.weightEdit);

		this.unitText = (TextView) rootView.findViewById(R.id.button_unit);
		unitText.setOnClickListener(this);
		birthdayText.setOnClickListener(this);

		String address = getPrefs().getString("address", null);

		try {
			// A SQLException is only printed, leaving profile as it was and the step goal
			// unchanged.
			profile = userDao.getUserByAddress(address);

			// The goal is read from row 1, and a missing row keeps 8000.
			Goal goal = this.goalDao.queryForId(1);
			if (goal != null) {
				this.stepGoal = goal.getSteps();
			}

		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// A gender other than 1 or 0 leaves both radio buttons as they are.
		if (profile != null) {
			if (profile.getGender() == 1) {
				maleRadio.setChecked(true);
			} else if (profile.getGender() == 0) {
				femaleRadio.setChecked(true);
			}
		} else {
			// With no saved profile the defaults are gender 1, height 172, weight 60, stride 45,
			// run stride 60 and unit 1.
			profile = new User(gender, height, weight, stride, runStride,
					"1980-01-01", unit, address);
		}
		String birthday = profile.getBirthday();
		// The birthday is "yyyy-MM-dd", so "1980-01-01" gives 1980, 1, 1. Fewer than
		// three parts throws.
		String[] items = birthday.split("-");
		birthYear = Integer.valueOf(items[0]);
		birthMonth = Integer.valueOf(items[1]);
		birthDay = Integer.valueOf(items[2]);
		birthdayText.setText(profile.getBirthday());
		// Setting the texts runs the length watchers, so a stored value over 230 shows as 230.
		heightEdit.setText(profile.getHeight() + "");
		weightEdit.setText(profile.getWeight() + "");
		strideEdit.setText(profile.getStride() + "");
		runStrideEdit.setText(profile.getRunStride() + "");
		unit = profile.getUnit();
		unitText.setText(unit + "");
		// The receiver is registered here and unregistered in onDestroyView, so the two must stay
		// paired.
		getActivity().registerReceiver(syncReceiver,
				new IntentFilter("com.renmerex.android.ble.SYNC_USER"));
		// The dialog is created after the click listeners are set, and the click code checks for
		// null before showing it.
		this.dialog = new WeBandDialog(getActivity(), (byte) 0);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(syncReceiver);
		// Cancelling the timer stops a pending timeout from using the dialog after the view is
		// gone.
		cancelTimer();
	}

	private BroadcastReceiver syncReceiver = new UserSyncReceiver(this);
}
