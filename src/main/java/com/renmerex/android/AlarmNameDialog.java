/*
 * Dialog that edits the name of the owning fragment's alarmClock. Cancel goes through
 * DismissClickListener and closes the dialog. OK goes through SaveNameClickListener, which checks
 * nameEditText and writes the name back. Views are looked up in onCreate, so the fields stay null
 * until that runs.
 */
package com.renmerex.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class AlarmNameDialog extends Dialog {
	
	final AddAlarmClockFragment dialogOwner;

	/**
	 * Package-visible because SaveNameClickListener reads and marks this field.
	 */
	EditText nameEditText;
	private Button cancelButton;
	private Button okButton;
	
	private View.OnClickListener cancelListener = new DismissClickListener(this);
	private View.OnClickListener okListener = new SaveNameClickListener(this);
	
	public AlarmNameDialog(AddAlarmClockFragment fragment, Context context) {
		super(context, R.style.dialog);
		dialogOwner = fragment;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alarm_name_dialog);
		
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelListener);
		
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(okListener);
		
		nameEditText = (EditText) findViewById(R.id.alarmNameEditText);
		
		String name = dialogOwner.alarmClock.getName();
		// A null or whitespace-only current name leaves the field as the layout set it.
		if(name != null && !"".equals(name.trim()))
			nameEditText.setText(name);
	}
}
