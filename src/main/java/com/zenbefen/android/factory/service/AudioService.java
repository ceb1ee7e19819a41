/*
 * Each play request releases any earlier MediaPlayer and prepares a new one asynchronously.
 * onPrepared then marks it prepared and starts it. start posts progressTask, which rebroadcasts
 * position and duration every 500 ms until playing turns false. The static playing flag and
 * lastUrl are shared by all instances, so a later "playing" command can replay lastUrl after the
 * player was released. The prepared flag guards seeking, pausing and resuming, since all three
 * need a prepared player.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one voice note with MediaPlayer. Started with the extra "state": "play" with "url",
 * "pause" or "playing"; it broadcasts progress, state changes and completion under the package
 * name, and seeks on the "seekBar" broadcast.
 */
public class AudioService extends Service {
    /**
     * Public and static so other classes can read the playback state, since the service cannot be
     * bound; release and onDestroy clear it.
     */
    public static boolean playing;
    /** The last url played, so that "playing" can start it again after the service was stopped. */
    private static String lastUrl;
    private MediaPlayer player;
    private boolean prepared;
    private Handler handler = new Handler();
    private BroadcastReceiver seekReceiver;

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                Intent intent = newBroadcast(".progress");
                intent.putExtra("position", (long) player.getCurrentPosition());
                intent.putExtra("total", (long) player.getDuration());
                sendBroadcast(intent);
                // Reposts itself while playing; pause, completion and release remove it, which
                // ends the loop.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        seekReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (player != null && prepared) {
                    int percent = intent.getIntExtra("seekBarPosition", 0);
                    // percent runs from 0 to 100 of the duration; 25 of a 200000 ms clip seeks to
                    // 50000 ms. The long product keeps duration * percent from overflowing an int
                    // on long clips.
                    player.seekTo((int) ((long) player.getDuration() * percent / 100));
                }
            }
        };
        IntentFilter filter = new IntentFilter(getPackageName() + ".seekBar");
        // From API 33 a receiver registered at run time can be marked not exported, so only
        // broadcasts from the app itself reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(seekReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(seekReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so the state is read only
        // from a non-null intent.
        String state = intent != null ? intent.getStringExtra("state") : null;
        if ("play".equals(state)) {
            play(intent.getStringExtra("url"));
        } else if ("pause".equals(state)) {
            pause();
        } else if ("playing".equals(state)) {
            resume();
        }
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // Releasing first keeps a single player and drops the earlier note's progress updates.
        release();
        lastUrl = url;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                handler.removeCallbacks(progressTask);
                sendBroadcast(newBroadcast(".complete"));
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                sendState("stop");
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            // Runs asynchronously so a network url does not block the main thread; playback starts
            // in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            release();
            sendState("stop");
        }
    }

    private void start() {
        player.start();
        playing = true;
        sendState("playing");
        // Any pending progress post is removed first, so resuming never runs two progress loops.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            playing = false;
            handler.removeCallbacks(progressTask);
            sendState("pause");
        }
    }

    private void resume() {
        if (player != null && prepared) {
            start();
        } else if (player == null && lastUrl != null) {
            play(lastUrl);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
    }

    private Intent newBroadcast(String suffix) {
        Intent intent = new Intent(getPackageName() + suffix);
        // Limiting delivery to the app's package keeps these broadcasts within the app.
        intent.setPackage(getPackageName());
        return intent;
    }

    private void sendState(String state) {
        Intent intent = newBroadcast(".media.state");
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(seekReceiver);
        // A stop state is sent only if a player was still held.
        if (player != null) {
            release();
            sendState("stop");
        }
        playing = false;
        super.onDestroy();
    }
}
