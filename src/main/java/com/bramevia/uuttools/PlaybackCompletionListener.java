/*
 * Runs when an AudioPlayer's MediaPlayer finishes a track: it clears the player's playing flag,
 * then sends a play-finished broadcast through the player's context.
 */
package com.bramevia.uuttools;

import android.content.Intent;
import android.media.MediaPlayer;

final class PlaybackCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final AudioPlayer player;

	PlaybackCompletionListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		player.playing = false;
		Intent intent = new Intent("com.bramevia.PLAY_FINISHED");
		player.context.sendBroadcast(intent);
	}
}
