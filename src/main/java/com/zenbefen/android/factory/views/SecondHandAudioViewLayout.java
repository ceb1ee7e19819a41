/*
 * A FrameLayout audio bar with a play/pause button, a seek bar and a total-time label, which
 * drives AudioService by starting it with a "state" extra and mirrors its playback through
 * broadcasts. A button tap is turned into a Handler message, which picks the service command from
 * the current `state` string and updates the icon and listener. The four receivers, whose actions
 * are all prefixed with the package name, feed progress, state, call interruptions and completion
 * back into the same `state` field and views. The owner calls registerReceiver before playback
 * updates are needed and unregisterReceiver when finished.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.modsecondhandbase.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.CustomToast;

public class SecondHandAudioViewLayout extends FrameLayout {
	/**
	 * These ints are only Handler message codes; the strings below are the values sent to
	 * AudioService and read back from broadcasts.
	 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	private static final String STATE_PLAY_ID = "play";
	private static final String STATE_PLAYING_ID = "playing";
	private static final String STATE_PAUSE_ID = "pause";
	private static final String STATE_STOP_ID = "stop";
	private Context context;
	private ImageView pause_btn;
	private SeekBar seek_bar;
	private TextView end_time;
	/**
	 * Holds one of the string ids, or null/"" before the first play and after completion, and the
	 * click handler branches on it.
	 */
	private String state;
	private MyProgressBroadCastReceiver progressReceiver;
	private TelephoneBroadcastReceiver telReceiver;
	private MediaStateBroadcastReceiver stateReceiver;
	private CompleteBroadCastReceiver completeReceiver;
	private String audioUrl;
	private AudioLayoutListener listener;

	public SecondHandAudioViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SecondHandAudioViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SecondHandAudioViewLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with a null parent and then calling addView attaches the layout under this
		// frame, without the XML root's layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.second_hand_audio_layout, null);
		assignViews(view);
		setBackgroundColor(0xff404141);
		addView(view);
		setListener();
	}

	private void assignViews(View view) {
		pause_btn = (ImageView) view.findViewById(R.id.pause_btn);
		seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
		// A max of 100 makes progress a percentage, matching what the progress receiver computes
		// and what the seek broadcast sends.
		seek_bar.setMax(100);
		end_time = (TextView) view.findViewById(R.id.end_time);
	}

	public void setAudioUrl(String audio_url) {
		this.audioUrl = audio_url;
	}

	private void setListener() {
		pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(audioUrl)) {
					// With no state yet, a fresh start is requested with the URL; "play"/"playing"
					// lead to pause, and "pause"/"stop" lead to resume without a URL.
					if (TextUtils.isEmpty(state)) {
						handler.sendEmptyMessage(STATE_PLAY);
					} else if (STATE_PLAY_ID.equals(state) || STATE_PLAYING_ID.equals(state)) {    //正在播放
						handler.sendEmptyMessage(STATE_PAUSE);
					} else if (STATE_PAUSE_ID.equals(state) || STATE_STOP_ID.equals(state)) {    //暂停了
						handler.sendEmptyMessage(STATE_PLAYING);
					} else {
						CustomToast.showToast(context, "请选择要播放的音频", 100);
					}
				} else {
					CustomToast.showToast(context, "播放地址不存在", 100);
				}
			}
		});
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The 0–100 percentage is broadcast only when the drag ends, so intermediate
				// positions are not sent.
				Intent it = new Intent(context.getPackageName() + ".seekBar");
				it.putExtra("seekBarPosition", seekBar.getProgress());
				context.sendBroadcast(it);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are handled here; programmatic setProgress calls from the
				// progress receiver also fire this callback.
				if (fromUser) {
					if (TextUtils.equals(state, STATE_PLAY_ID)) {
						ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_pause_btn_hover);
						state = STATE_PLAY_ID;
					}
				}
			}
		});
	}

	/**
	 * Each receiver is kept in a field so unregisterReceiver can remove it, so calls must be
	 * paired with that method on the same Context.
	 */
	public void registerReceiver() {
		progressReceiver = new MyProgressBroadCastReceiver();
		IntentFilter filter = new IntentFilter(context.getPackageName() + ".progress");
		context.registerReceiver(progressReceiver, filter);

		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter(context.getPackageName() + ".telephone");
		context.registerReceiver(telReceiver, filter1);

		stateReceiver = new MediaStateBroadcastReceiver();
		IntentFilter filter2 = new IntentFilter(context.getPackageName() + ".media.state");
		context.registerReceiver(stateReceiver, filter2);

		completeReceiver = new CompleteBroadCastReceiver();
		IntentFilter filter3 = new IntentFilter(context.getPackageName() + ".complete");
		context.registerReceiver(completeReceiver, filter3);
	}

	public void unregisterReceiver(boolean needPlayBack) {
		if (progressReceiver != null) {
			context.unregisterReceiver(progressReceiver);
		}
		if (telReceiver != null) {
			context.unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
		}
		if (completeReceiver != null) {
			context.unregisterReceiver(completeReceiver);
		}
		// A true flag also stops AudioService; otherwise playback continues, and a tip is shown
		// when Wi-Fi is off and the service reports that it is playing.
		if (needPlayBack) {
			context.stopService(new Intent(context, AudioService.class));
		} else {
			if (!Util.isWifiActive(context) && AudioService.playing) {
				CustomToast.showToast(context, context.getString(R.string.audio_playing_tip), 100);
			}
		}
	}

	private class CompleteBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing state makes the next tap send STATE_PLAY again, restarting from the stored
			// URL rather than resuming.
			state = "";
			ThemeUtil.setImageResource(SecondHandAudioViewLayout.this.context,pause_btn, R.drawable.second_hand_play_btn_hover);
			seek_bar.setProgress(0);
			seek_bar.invalidate();
			if (listener != null) {
				listener.onCompleteListener();
			}
		}
	}

	private class MediaStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service-reported state replaces the local one; "play" leaves the icon unchanged.
			state = intent.getStringExtra("state");
			if (state.equals(STATE_PAUSE_ID)) {
				ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_play_btn_hover);
			}
			if (state.equals(STATE_PLAYING_ID)) {
				ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_pause_btn_hover);
			}
			if (state.equals(STATE_STOP_ID)) {
				ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_play_btn_hover);
			}
		}

	}


	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0L);
			long total = intent.getLongExtra("total", 0L);
			if (total > 0) {
				// Multiplying before dividing keeps precision: position 30000 and total 120000
				// give 3000000/120000 = 25, while dividing first would give 0.
				int progress = (int) (100L * position / total);
				seek_bar.setProgress(progress);
				seek_bar.invalidate();
				Util.generateTime(position);
				end_time.setText(Util.generateTime(total));
			}
			// The listener receives the raw position even when total is 0 and the bar is left
			// unchanged.
			if (listener != null) {
				listener.onProgressChangedListener(position);
			}
		}

	}

	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the local state and icon change, with no command sent, so the next tap takes
			// the "pause" branch and requests a resume.
			ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_play_btn_hover);
			state = STATE_PAUSE_ID;
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * messages run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case STATE_PLAY:
					// Only this command carries the URL; resume and pause act on whatever the
					// service is already playing.
					Intent intent = new Intent(context, AudioService.class);
					intent.putExtra("state", STATE_PLAY_ID);
					intent.putExtra("url", audioUrl);
					context.startService(intent);
					ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_pause_btn_hover);
					state = STATE_PLAY_ID;
					if (listener != null) {
						listener.isPlaying(true);
					}
					break;
				case STATE_PLAYING:
					Intent intent1 = new Intent(context, AudioService.class);
					intent1.putExtra("state", STATE_PLAYING_ID);
					context.startService(intent1);
					ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_pause_btn_hover);
					state = STATE_PLAYING_ID;
					if (listener != null) {
						listener.isPlaying(true);
					}
					break;
				case STATE_PAUSE:
					Intent intent2 = new Intent(context, AudioService.class);
					intent2.putExtra("state", STATE_PAUSE_ID);
					context.startService(intent2);
					ThemeUtil.setImageResource(context,pause_btn, R.drawable.second_hand_play_btn_hover);
					state = STATE_PAUSE_ID;
					if (listener != null) {
						listener.isPlaying(false);
					}
					break;
			}
			super.handleMessage(msg);
		}

	};

	public void setAudioLayoutListener(AudioLayoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks report the progress position, completion, and whether a play or resume (true) or a
	 * pause (false) was just requested.
	 */
	public interface AudioLayoutListener {
		void onProgressChangedListener(long position);

		void onCompleteListener();

		void isPlaying(boolean is_playing);
	}
}
