// Stand-in for the kankan wheel picker library (not served by any registry): only what the app calls.
package kankan.wheel.widget;

/**
 * Listener told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

	/** Called with the wheel, the index of its old current item and that of the new one. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
