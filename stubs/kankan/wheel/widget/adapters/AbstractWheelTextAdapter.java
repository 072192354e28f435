// Stand-in for the kankan wheel picker library (not served by any registry): only what the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Gives a wheel its items as text.
 */
public abstract class AbstractWheelTextAdapter {

	/** The context is not kept: the wheel draws the text itself. */
	protected AbstractWheelTextAdapter(Context context) {
	}

	/** Returns the number of items. */
	public abstract int getItemsCount();

	/** Returns the text of the item at an index. */
	protected abstract CharSequence getItemText(int index);

	/** Returns the text of the item at an index, for the wheel. */
	public final CharSequence getText(int index) {
		return getItemText(index);
	}
}
