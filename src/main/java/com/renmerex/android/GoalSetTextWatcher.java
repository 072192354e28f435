package com.renmerex.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Checks a goal input field as it is typed. It shows a range toast when the number goes over the
 * maximum. For the steps field it also passes each parsed value to the fragment's preview.
 */
final class GoalSetTextWatcher implements TextWatcher {

	final GoalSetFragment fragment;

	private final int maxValue;
	private final int minValue;
	private final EditText editText;

	GoalSetTextWatcher(GoalSetFragment fragment, int maxValue, EditText editText) {
		this.fragment = fragment;
		this.maxValue = maxValue;
		// The lower bound is fixed at 0, and it only appears in the range text of the toast.
		this.minValue = 0;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable == null || editable.equals("")) {
			return;
		}
		// Text that does not parse leaves the value at 0.
		int value = 0;
		try {
			value = Integer.parseInt(editable.toString());
		} catch (NumberFormatException e) {
		}

		if (value > maxValue) {
			Toast.makeText(
					this.fragment.getActivity(),
					fragment.getString(R.string.goalset_check, minValue,
							maxValue), Toast.LENGTH_SHORT).show();
		}
		// Only the steps field updates the preview, and it gets the value even when it is over the
		// maximum.
		if (editText.getId() == R.id.text_edit_steps) {
			fragment.updatePreview(value);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before,
			int count) {
		// The check runs only when the edit starts past the second character, so typing a third
		// digit after "12" (start 2) is checked.
		if (start > 1) {
			int value;
			try {
				value = Integer.parseInt(charSequence.toString());
			} catch (NumberFormatException e) {
				// More digits than an int holds: past every maximum.
				value = Integer.MAX_VALUE;
			}
			if (value > maxValue) {
				Toast.makeText(
						this.fragment.getActivity(),
						fragment.getString(R.string.goalset_check, minValue,
								maxValue), Toast.LENGTH_SHORT).show();
			} else if (value < minValue) {
				String.valueOf(minValue);
			}
		}
	}

}
