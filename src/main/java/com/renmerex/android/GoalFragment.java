/*
 * Shows one day's steps, distance, calories and sleep as percentages and progress bars measured
 * against the stored goal, starting from today. onCreateView binds the views and sets each bar's
 * maximum from the goal and the user's stride and weight. It then calls updateViews, which reads
 * the day's figures through a RecordDao opened for the stored address and fills the texts and
 * bars. The previous and next buttons move currentDate one day at a time, never past today, and
 * redraw. A receiver lets broadcasts trigger refreshes until onDestroy unregisters it.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.dao.RecordDao;

import java.util.Date;

/**
 * Shows the daily progress of steps, distance, calorie and sleep against the goal.
 */
public class GoalFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private MainActivity activity;

	private TextView prevButton;
	private TextView nextButton;
	private TextView dateText;
	TextView stepsText;
	private TextView stepsValue;
	private ProgressBar stepsProgress;
	private TextView goalValue;
	private ProgressBar goalProgress;
	private TextView calorieValue;
	private ProgressBar calorieProgress;
	TextView sleepTimeText;
	private TextView sleepText;
	private ProgressBar sleepProgress;
	/**
	 * Date string in DateUtil.DATE_FORMAT; it is reset to today each time onCreateView runs.
	 */
	String currentDate;

	/**
	 * Stays null when no address is stored, and updateViews then shows zero for everything.
	 */
	private RecordDao recordDao;

	private BroadcastReceiver updateReceiver = new GoalReceiver(this);

	/**
	 * Steps and sleep come from preferences or the database; distance and calories are derived
	 * from steps, so all four follow one day's step count.
	 */
	void updateViews(String date) {
		int steps = 0, hour = 0, min = 0;
		String sleepText = getString(R.string.sleep_time, 0, 0);
		if (recordDao != null) {
			if (DateUtil.isToday(date)) {
				// if date is today, use steps in preference
				steps = getPrefs().getInt("steps", activity.getSteps());
			} else {
				// if date is not today, query from database
				steps = recordDao.getTotalSteps(date);
			}
			// The "sleep_mode" preference defaults to true, which selects automatic sleep data;
			// only the first element of either array is used.
			int sleep = getPrefs().getBoolean("sleep_mode", true) ? recordDao.getAutoSleepData(date)[0] : recordDao.getManualSleepData(date)[0];
			// Sleep is counted in ten-minute units: 45 gives 7 hours and a remainder of 3, which
			// is shown as 30 minutes.
			hour = sleep / 6;
			min = sleep % 6;
			sleepText = getString(R.string.sleep_time, hour, 10 * min);
		}
		// Rebuilds the same unit count, or 0 without a DAO, to match the sleep bar's maximum of
		// goal hours times 6.
		int sleep = hour * 6 + min;

		// With stride 70, 10000 steps and weight 60, distance is 700000 and calories are 60 *
		// 700000 * 0.78 / 100000 = 327 after truncation.
		int distance = getUser().getStride() * steps;
		int goalDist = getGoal().getSteps() * getUser().getStride();
		int calorie = (int) (getUser().getWeight() * distance * 0.78 / 100000.0);
		int goalCal = (int) (getUser().getWeight() * goalDist * 0.78 / 100000.0);

		String stepsFrac = FormatUtil.toPercent(steps, getGoal().getSteps());
		// Both are divided by 100 to match the distance bar's maximum set in onCreateView.
		String distanceFrac = FormatUtil.toPercent(distance / 100, goalDist / 100);
		String calFrac = FormatUtil.toPercent(calorie, goalCal);

		stepsValue.setText(getString(R.string.info_item_format, stepsFrac));
		goalValue.setText(getString(R.string.info_item_format, distanceFrac));
		calorieValue.setText(getString(R.string.info_item_format, calFrac));
		this.sleepText.setText(sleepText);

		// These values use the same units as the maxima set in onCreateView, so a full bar means
		// the goal is met; ProgressBar clamps anything above its maximum.
		stepsProgress.setProgress(steps);
		goalProgress.setProgress(distance / 100);
		calorieProgress.setProgress(calorie);
		sleepProgress.setProgress(sleep);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity; its step count is the fallback when no "steps" preference
		// exists.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_date_prev:
			// Going back has no lower limit.
			currentDate = DateUtil.previousDay(currentDate);
			dateText.setText(currentDate);
			updateViews(currentDate);
			break;
		case R.id.button_date_next:
			Date date = DateUtil.parseDate(currentDate, DateUtil.DATE_FORMAT);

			// When the shown date is already today, the click is ignored.
			if (DateUtil.daysBetween(date, new Date()) == 0) {
				break;
			}

			currentDate = DateUtil.nextDay(currentDate, DateUtil.DATE_FORMAT);
			dateText.setText(currentDate);
			updateViews(currentDate);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the inflated view if this fragment already built one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goal, container, false);
		}

		String address = getPrefs().getString("address", "");
		if (!"".equals(address)) {
			recordDao = RecordDao.getInstance(activity, address);
		}
		currentDate = DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);

		prevButton = (TextView) rootView.findViewById(R.id.button_date_prev);
		nextButton = (TextView) rootView.findViewById(R.id.button_date_next);
		dateText = (TextView) rootView.findViewById(R.id.text_date);
		dateText.setText(currentDate);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		stepsText = (TextView) rootView.findViewById(R.id.text_info_steps);
		stepsValue = (TextView) rootView.findViewById(R.id.value_steps);
		stepsProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_steps);
		goalValue = (TextView) rootView.findViewById(R.id.value_goal);
		goalProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_goal);
		calorieValue = (TextView) rootView.findViewById(R.id.value_calorie);
		calorieProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_calorie);
		sleepTimeText = (TextView) rootView.findViewById(R.id.text_info_sleep);
		sleepText = (TextView) rootView.findViewById(R.id.value_sleep);
		sleepProgress = (ProgressBar) rootView.findViewById(R.id.progress_bar_sleep);

		// The maxima below use the same formulas as updateViews; for example, a goal of 10000
		// steps gives a steps maximum of 10000.
		stepsText.setText(getString(R.string.info_steps, getGoal().getSteps()));
		sleepTimeText.setText(getString(R.string.info_sleep, getGoal().getSleepTime()));

		int distance = getGoal().getSteps() * getUser().getStride();
		int calorie = (int) (getUser().getWeight() * distance * 0.78 / 100000.0);

		stepsProgress.setMax(getGoal().getSteps());
		goalProgress.setMax(distance / 100);
		calorieProgress.setMax(calorie);
		sleepProgress.setMax(getGoal().getSleepTime() * 6);

		// Must follow the findViewById calls, since updateViews writes to those fields.
		updateViews(currentDate);

		IntentFilter filter = new IntentFilter();
		// MainActivity sends this action when the goal tab is checked, and GoalSetFragment sends
		// the second action after saving.
		filter.addAction("com.renmerex.android.ble.UPDATE_GOAL_RECORD");
		filter.addAction("com.renmerex.android.UI.GOAL");
		getActivity().registerReceiver(updateReceiver, filter);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(updateReceiver);
	}
}
