/*
 * OK handler for AlarmNameDialog. A blank name puts an error on the field and keeps the dialog
 * open. Otherwise the text is saved, untrimmed, as the alarm's name and the dialog closes.
 */
package com.renmerex.android;

import android.view.View;

final class SaveNameClickListener implements View.OnClickListener {
	
	final AlarmNameDialog dialog;

	SaveNameClickListener(AlarmNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String name = dialog.nameEditText.getText() + "";
		if("".equals(name.trim())) {
			dialog.nameEditText.setError(dialog.dialogOwner.mainActivity.getString(R.string.tips_alarm_name_invalid));
			return;
		}
		dialog.dialogOwner.alarmClock.setName(name);
		dialog.dismiss();
	}
}
