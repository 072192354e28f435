/*
 * Sends one down-and-up key event for keyCode through Instrumentation on its own thread, so the
 * synchronous call blocks only this thread; exceptions are printed.
 */
package com.bramevia.uuttools;

import android.app.Instrumentation;

final class KeyEventThread extends Thread {
	private final int keyCode;

	KeyEventThread(int keyCode) {
		super();
		this.keyCode = keyCode;
	}

	@Override
	public final void run() {
		try {
			Instrumentation inst = new Instrumentation();
			inst.sendKeyDownUpSync(keyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
