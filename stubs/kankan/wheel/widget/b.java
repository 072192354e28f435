// Stand-in for the kankan wheel picker library (not served by any registry): only what the app calls.
package kankan.wheel.widget;

/**
 * Listener told when a wheel's current item changes (the shrunk build's name).
 */
public interface b {

	/** Called with the index of the new current item. */
	void a(int index);
}
