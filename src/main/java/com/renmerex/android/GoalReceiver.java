/*
 * Refreshes the goal screen from broadcasts. A record update redraws the fragment for its current
 * date, and a goal broadcast writes the goal's steps and sleep time into their labels.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmerex.android.entity.Goal;

final class GoalReceiver extends BroadcastReceiver {

	final GoalFragment fragment;

	GoalReceiver(GoalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.renmerex.android.ble.UPDATE_GOAL_RECORD".equals(action)){
			fragment.updateViews(this.fragment.currentDate);
		} else if ("com.renmerex.android.UI.GOAL".equals(action)) {
			// The goal comes as a serializable extra under "value".
			Goal goal = (Goal) intent.getSerializableExtra("value");
			fragment.stepsText.setText(fragment.getString(R.string.goal_steps,
					goal.getSteps()));
			fragment.sleepTimeText.setText(fragment.getString(
					R.string.goal_sleep_time, goal.getSleepTime()));
		}
	}

}
