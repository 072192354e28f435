/*
 * Plays one audio Uri through a MediaPlayer; playing is set on start and cleared by stop or by
 * PlaybackCompletionListener when the track ends.
 */
package com.bramevia.uuttools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 音频播放工具
 */
public final class AudioPlayer {
	private MediaPlayer mediaPlayer;

	private Uri uri;

	boolean playing;

	Context context;

	public AudioPlayer(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	/**
	 * 是否处于播放中
	 * @return 是否处于播放中
	 */
	public final boolean isPlaying() {
		return playing;
	}

	public final void play() {
		// Does nothing while audio is playing; otherwise the previous player is released and a
		// fresh one is created and started from the beginning of the Uri.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, uri);
			mediaPlayer.start();
			playing = true;
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		}
	}

	public final void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		playing = false;
	}
}
