/*
 * Wraps one MediaPlayer for a url. play resets and prepares asynchronously, onPrepared starts
 * playback, and start posts a runnable that moves the SeekBar once a second while sound plays.
 * prepared gates pause and replay, and pausedByCall makes a resume after a call undo only a pause
 * that the call caused.
 */
package com.ralnevan.app.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

/**
 * 听力题的播放器：播放url上的声音，进度条跟着播放走。
 * 拖动进度条由页面的SeekBarChangeEvent直接通过mediaPlayer跳转。
 */
public class Player implements MediaPlayer.OnPreparedListener {

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private String url;
	// 准备好了才能暂停、继续、重播
	private boolean prepared = false;
	// 来电时被暂停，挂断后要继续
	private boolean pausedByCall = false;
	private Handler handler = new Handler();

	// 播放时每秒更新一次进度条（手按着进度条时不动它）
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0 && !skbProgress.isPressed()) {
					// Computed in long to avoid int overflow. For example, max 100, position 30000
					// ms and duration 120000 ms give 25.
					skbProgress.setProgress((int) ((long) skbProgress.getMax()
							* mediaPlayer.getCurrentPosition() / duration));
				}
				// The loop reschedules only while playing, so a pause or the end of playback stops
				// it until start posts it again.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(String url, SeekBar skbProgress) {
		this.url = url;
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
	}

	/** 从头加载并播放，准备好后自动开始 */
	public void play() {
		try {
			// Errors are only printed. prepared stays false, so pause does nothing and replay
			// calls play again.
			mediaPlayer.reset();
			prepared = false;
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		start();
	}

	/** 正在播放就暂停，返回true；已暂停就继续，返回false */
	public boolean pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			return true;
		}
		if (prepared) {
			start();
		}
		return false;
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		// 先归零再reset，进度条回调里还要读时长
		skbProgress.setProgress(0);
		mediaPlayer.reset();
		prepared = false;
		pausedByCall = false;
	}

	public void replay() {
		if (prepared) {
			mediaPlayer.seekTo(0);
			start();
		} else {
			play();
		}
	}

	public void callIsComing() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// Only a pause made here is flagged, so callIsDown never resumes audio that the user
			// paused.
			pausedByCall = true;
		}
	}

	public void callIsDown() {
		if (pausedByCall) {
			pausedByCall = false;
			start();
		}
	}

	private void start() {
		mediaPlayer.start();
		// Removing the pending runnable first keeps a single update loop when start runs again.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}
}
