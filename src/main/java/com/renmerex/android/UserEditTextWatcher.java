/*
 * Caps a profile number field at 230 while it is typed, writing 230 back into the field when the
 * typed value goes over it.
 */
package com.renmerex.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class UserEditTextWatcher implements TextWatcher {

	final UserFragment fragment;

	private final EditText editText;

	UserEditTextWatcher(UserFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable == null || editable.equals("")) {
			return;
		}
		// Text that does not parse leaves 0, which is under the cap.
		int value = 0;
		try {
			value = Integer.parseInt(editable.toString());
		} catch (NumberFormatException e) {
		}

		if (value > 230) {
			// setText calls this watcher again, and 230 is not over the cap, so it stops there.
			editText.setText(String.valueOf(230));
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before,
			int count) {
		// Only edits that start past the second character are checked, as when a third digit goes
		// in.
		if (start > 1) {
			int value = Integer.parseInt(charSequence.toString());
			if (value > 230) {
				String text = String.valueOf(230);
				editText.setText(text);
			} else if (value < 10) {
				String.valueOf(10);
			}
		}
	}

}
