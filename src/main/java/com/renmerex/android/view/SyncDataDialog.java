package com.renmerex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmerex.android.R;

/**
 * The record sync's progress text and, once
 * the sync ends, a button that dismisses the dialog.
 */
public final class SyncDataDialog extends Dialog implements View.OnClickListener {

	/** The type the callers pass (always 0); kept, and nothing depends on it. */
	final byte type;

	private final TextView messageView;
	private final Button button;

	public SyncDataDialog(Context context, byte type) {
		super(context, R.style.dialog);
		this.type = type;
		setContentView(R.layout.dialog_sync_data);
		messageView = (TextView) findViewById(R.id.dialog_sync_message);
		button = (Button) findViewById(R.id.dialog_sync_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * Shows the text; buttonText 0 hides the button (sync running), any other string resource
	 * shows the button with that text.
	 */
	public void updateProgress(String text, int buttonText) {
		messageView.setText(text);
		if (buttonText == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(buttonText);
			button.setVisibility(View.VISIBLE);
		}
	}
}
