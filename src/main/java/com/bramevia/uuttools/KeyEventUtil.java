package com.bramevia.uuttools;

/**
 * 按键事件模拟方法
 */
public final class KeyEventUtil {

	/**
	 * 发送Android按键事件
	 * @param keyCode 按键代码
	 */
	public static void sendKeyEvent(int keyCode) {
		KeyEventThread thread = new KeyEventThread(keyCode);
		thread.start();
	}
}
