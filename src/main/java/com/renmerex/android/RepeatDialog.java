/*
 * Lets the user pick the days an alarm repeats on by editing slots 0 to 6 of the owning fragment's
 * repeatDays array directly, using 1 for on and 0 for off. Each box change writes its slot and
 * calls applyRepeatDays, so the choice applies immediately and both buttons only dismiss. onCreate
 * wires the buttons and boxes, copies the alarm's repeat string into repeatDays, then sets the
 * boxes to match.
 */
package com.renmerex.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

final class RepeatDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
	
	final AddAlarmClockFragment fragment;
	
	private Button cancelButton;
	private Button okButton;
	private CheckBox dayBox0;
	private CheckBox dayBox1;
	private CheckBox dayBox2;
	private CheckBox dayBox3;
	private CheckBox dayBox4;
	private CheckBox dayBox5;
	private CheckBox dayBox6;
	
	private View.OnClickListener cancelListener = new RepeatCancelListener(this);
	private View.OnClickListener okListener = new RepeatConfirmListener(this);

	public RepeatDialog(AddAlarmClockFragment fragment, Context context) {
		super(context, R.style.dialog);
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Box dayN maps to slot N. An unmatched id changes no slot but still calls applyRepeatDays.
		switch(buttonView.getId()) {
		case R.id.day0:
			fragment.repeatDays[0] = isChecked ? 1 : 0;
			break;
		case R.id.day1:
			fragment.repeatDays[1] = isChecked ? 1 : 0;
			break;
		case R.id.day2:
			fragment.repeatDays[2] = isChecked ? 1 : 0;
			break;
		case R.id.day3:
			fragment.repeatDays[3] = isChecked ? 1 : 0;
			break;
		case R.id.day4:
			fragment.repeatDays[4] = isChecked ? 1 : 0;
			break;
		case R.id.day5:
			fragment.repeatDays[5] = isChecked ? 1 : 0;
			break;
		case R.id.day6:
			fragment.repeatDays[6] = isChecked ? 1 : 0;
			break;
		}
		// applyRepeatDays receives the whole array every time, not only the slot that changed.
		AddAlarmClockFragment.applyRepeatDays(fragment, fragment.repeatDays);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_repeat_dialog);
		
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelListener);
		
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(okListener);
		
		dayBox0 = (CheckBox) findViewById(R.id.day0);
		dayBox1 = (CheckBox) findViewById(R.id.day1);
		dayBox2 = (CheckBox) findViewById(R.id.day2);
		dayBox3 = (CheckBox) findViewById(R.id.day3);
		dayBox4 = (CheckBox) findViewById(R.id.day4);
		dayBox5 = (CheckBox) findViewById(R.id.day5);
		dayBox6 = (CheckBox) findViewById(R.id.day6);
		
		dayBox0.setOnCheckedChangeListener(this);
		dayBox1.setOnCheckedChangeListener(this);
		dayBox2.setOnCheckedChangeListener(this);
		dayBox3.setOnCheckedChangeListener(this);
		dayBox4.setOnCheckedChangeListener(this);
		dayBox5.setOnCheckedChangeListener(this);
		dayBox6.setOnCheckedChangeListener(this);
		
		// A null repeat string leaves repeatDays and the boxes as they were.
		String repeat = fragment.alarmClock.getRepeat();
		if(repeat != null) {
			// One digit per slot: "1000001" sets slots 0 and 6 to 1 and the rest to 0. A shorter
			// string leaves the later slots unchanged. A non-digit throws NumberFormatException. A
			// string longer than the array throws ArrayIndexOutOfBoundsException.
			for(int i=0; i<repeat.length(); i++) {
				fragment.repeatDays[i] = Integer.valueOf(repeat.substring(i,i+1));
			}
			
			// Listeners are already attached, so each setChecked that changes a box fires
			// onCheckedChanged and calls applyRepeatDays again.
			dayBox0.setChecked(fragment.repeatDays[0] == 0 ? false : true);
			// Any nonzero digit checks the box. For example, a 2 checks an unchecked box, and the
			// listener then rewrites that slot as 1.
			dayBox1.setChecked(fragment.repeatDays[1] == 0 ? false : true);
			dayBox2.setChecked(fragment.repeatDays[2] == 0 ? false : true);
			dayBox3.setChecked(fragment.repeatDays[3] == 0 ? false : true);
			dayBox4.setChecked(fragment.repeatDays[4] == 0 ? false : true);
			dayBox5.setChecked(fragment.repeatDays[5] == 0 ? false : true);
			dayBox6.setChecked(fragment.repeatDays[6] == 0 ? false : true);
		}
	}
}
