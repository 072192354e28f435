/*
 * Reads the ring volume and raises the music volume through AudioManager.
 */
package com.bramevia.uuttools;

import android.content.Context;
import android.media.AudioManager;

/**
 * 声音工具（获取当前音量）
 */
public class USoundUtil {
    private AudioManager audioManager;

    public USoundUtil(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取当前的音量
     *
     * @return 音量
     */
    public final int getVolume() {
        // Reports the ring stream, while prepare changes the music stream, so the two methods act
        // on different streams.
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 播放提醒声音之前调用：把媒体音量调到最大
     */
    public final void prepare() {
        // Flag 0 sets the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
}
