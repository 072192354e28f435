package com.renmerex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmerex.android.R;

/**
 * A message line over a row of up to two
 * buttons, each of which dismisses the dialog. The views exist from construction, so the
 * setters work whether or not the dialog is showing.
 */
public final class WeBandDialog extends Dialog implements View.OnClickListener {

	/** The type the callers pass (always 0); kept, and nothing depends on it. */
	final byte type;

	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;

	public WeBandDialog(Context context, byte type) {
		super(context, R.style.dialog);
		this.type = type;
		setContentView(R.layout.dialog_weband);
		messageView = (TextView) findViewById(R.id.dialog_weband_message);
		confirmButton = (Button) findViewById(R.id.dialog_weband_confirm);
		cancelButton = (Button) findViewById(R.id.dialog_weband_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	/**
	 * Shows both buttons; the confirm text takes the given colour.
	 */
	public void setButtons(int confirmText, int cancelText, int color) {
		confirmButton.setText(confirmText);
		confirmButton.setTextColor(color);
		cancelButton.setText(cancelText);
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the message and leaves one button, with the given text and colour.
	 */
	public void setMessageAndButton(int message, int buttonText, int color) {
		setMessage(message);
		confirmButton.setText(buttonText);
		confirmButton.setTextColor(color);
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * A result: the message and one dismissing button, as setMessageAndButton.
	 */
	public void showResult(int message, int buttonText, int color) {
		setMessageAndButton(message, buttonText, color);
	}
}
