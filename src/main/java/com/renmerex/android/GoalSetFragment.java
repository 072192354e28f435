/*
 * Edits the single stored goal. The steps and sleep inputs are prefilled from the current goal,
 * and a distance and calorie preview is shown for the step count. Saving parses both inputs,
 * writes a Goal with id 1 through ORMLite, replaces the in-memory goal and broadcasts it so the
 * goal page can refresh. Parse or database errors show a failure toast instead.
 */
package com.renmerex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.entity.Goal;

import java.sql.SQLException;

/**
 * Goal settings fragment to set steps and sleep time goal.
 */
public class GoalSetFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private EditText stepsInput;
	private TextView distanceText;
	private TextView calorieText;
	private EditText sleepInput;
	private Button saveButton;

	private Dao<Goal, Integer> goalDao;

	/**
	 * Each input gets its own watcher, which holds this fragment, the input and the upper limit
	 * passed in.
	 */
	private void watchInput(EditText input, int max) {
		input.addTextChangedListener(new GoalSetTextWatcher(this, max, input));
	}

	/**
	 * With stride 70, 10000 steps and weight 60, the distance is 7000 and the calories are 700000
	 * * 60 * 6.53 / 100000 / 9, about 304.7.
	 */
	final void updatePreview(int newSteps) {
		float distance = getUser().getStride() * newSteps;

		// The product is divided as an int before formatting, so any fraction is dropped.
		String distanceStr = FormatUtil.formatDecimal(getUser().getStride() * newSteps / 100);
		String calStr = FormatUtil.formatDecimal(distance * getUser().getWeight() * 6.53 / 100000.0 / 9.0);

		distanceText.setText(distanceStr);
		calorieText.setText(calStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			try {
				int steps = Integer.valueOf(stepsInput.getText() + "");
				int sleep = Integer.valueOf(sleepInput.getText() + "");

				// The id is fixed at 1, so createOrUpdate replaces the same row on every save.
				Goal goal = new Goal(1, steps, sleep);

				goalDao.createOrUpdate(goal);
				setGoal(goal);

				Intent intent = new Intent("com.renmerex.android.UI.GOAL");
				intent.putExtra("value", goal);
				getActivity().sendBroadcast(intent);

				Toast.makeText(getActivity(), 
						getString(R.string.msg_save_goal_succeed),
						Toast.LENGTH_SHORT).show();
			} catch (SQLException | NumberFormatException e) {
				// An empty field, or a number too large for an int, is not saved either.
				e.printStackTrace();

				Toast.makeText(getActivity(), 
						getString(R.string.msg_save_goal_fail),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goal_set, container, false);
		}

		goalDao = getDataHelper().getGoalDao();

		stepsInput = (EditText) rootView.findViewById(R.id.text_edit_steps);
		distanceText = (TextView) rootView.findViewById(R.id.text_distance);
		calorieText = (TextView) rootView.findViewById(R.id.text_calorie);
		sleepInput = (EditText) rootView.findViewById(R.id.text_edit_sleep);
		saveButton = (Button) rootView.findViewById(R.id.button_save);
		saveButton.setOnClickListener(this);

		// These fields are filled before the watchers are attached below, so the setText calls
		// don't reach them; the preview is filled directly instead.
		stepsInput.setText(getGoal().getSteps() + "");
		updatePreview(getGoal().getSteps());

		sleepInput.setText(getGoal().getSleepTime() + "");

		watchInput(stepsInput, 100000);
		watchInput(sleepInput, 23);

		return rootView;
	}
}
