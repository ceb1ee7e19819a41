/*
 * A press-and-hold audio recorder view: touch down starts a MediaRecorder writing to the path from
 * setSavePath, touch up finishes and touch cancel stops it. While recording, a background thread
 * samples the amplitude every 200 ms and posts a level 0 to 2 to a handler that swaps among three
 * images. The listener gets goFinish on every up or cancel, and onFinishedRecord with the path
 * only when the recording lasted at least two seconds. Stopping is posted with a delay, so the
 * recorder field and thread are shared between touch handling, that delayed task and the sampling
 * thread.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.modsecondhandbase.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.CustomToast;

import java.io.File;
import java.io.IOException;

public class SecondHandAudioRecordView extends LinearLayout {

    private Context mContext;
    private View recordView;
    private ImageView recordImg;
    /**
     * Length in ms of the last accepted recording; a too-short one leaves the previous value.
     */
    private long recordTime = 0;
    /**
     * Time of the last press that started a recording, used to ignore presses within DEFAULT_DELAY
     * of it.
     */
    private long downTime;
    private long clicktime;
    private long startTime;
    /**
     * AAC (3) selects the AAC encoder; any other value selects AMR_NB.
     */
    private int recordType = 0;

    public static final int AAC = 3;
    public static final int DEFAULT_DELAY = 1000;
    private static final int MIN_INTERVAL_TIME = 2000;

    private String mFileName = null;
    /**
     * The order matches the handler's message codes 0, 1 and 2, from quietest to loudest.
     */
    private static int[] res = {R.drawable.second_hand_recording_01_2x,
            R.drawable.second_hand_recording_02_2x,
            R.drawable.second_hand_recording_03_2x};

    private OnFinishedRecordListener finishedListener;


    private MediaRecorder recorder;
    private ObtainDecibelThread thread;
    private ShowVolumeHandler volumeHandler;

    public SecondHandAudioRecordView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
        // Created on the thread that constructs the view, so handleMessage runs there and may
        // touch recordImg.
        volumeHandler = new ShowVolumeHandler();
    }

    private void initView(Context context) {
        recordView = LayoutInflater.from(context).inflate(R.layout.second_hand_record_layout, null);
        recordImg = recordView.findViewById(R.id.recordImg);
        addView(recordView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a save path the view does not consume the gesture.
        if (mFileName == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downTime starts at 0, so the first press always starts; a press 600 ms after the
                // last start gives 600 < 1000 and starts nothing, though its ACTION_UP still runs
                // finishRecord.
                clicktime = System.currentTimeMillis() - downTime;
                if (clicktime >= DEFAULT_DELAY) {
                    downTime = System.currentTimeMillis();
                    StartRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
                finishRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP or
        // ACTION_CANCEL.
        return true;
    }

    private void StartRecord() {
        startTime = System.currentTimeMillis();
        startRecording();
    }

    private void finishRecord() {
        stopRecording();
        long intervalTime = System.currentTimeMillis() - startTime;
        if (finishedListener != null) {
            finishedListener.goFinish();
        }
        // A short take gets a toast and its file deleted, and recordTime is not updated.
        if (intervalTime < MIN_INTERVAL_TIME) {
            CustomToast.showToast(mContext, "录音时间过短，请重试", 0);
            File file = new File(mFileName);
            file.delete();
            return;
        } else {
            recordTime = intervalTime;
            // The recorder is released only by the delayed stop, so it is null here when this
            // press started no recording.
            if (finishedListener != null && recorder != null) {
                finishedListener.onFinishedRecord(mFileName);
            }
        }


    }

    @SuppressLint("InlinedApi")
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        if (recordType == AAC) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        recorder.setOutputFile(mFileName);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded when the recorder cannot be prepared.
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();

        thread = new ObtainDecibelThread();
        thread.start();
    }

    private void stopRecording() {
        // The recorder is kept running at least 1000 ms after start: released after 300 ms, the
        // stop waits 700 ms; after 1500 ms it is posted with no delay.
        long time = System.currentTimeMillis() - startTime;
        if (time < 1 * 1000) {
            time = 1 * 1000 - time;
        } else {
            time = 0;
        }
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from stop, such as on a recording with no data, are swallowed, and
                // the recorder is released all the same.
                try {
                    if (thread != null) {
                        // The sampling thread is told to stop before the recorder is released, and
                        // it also rechecks the field itself.
                        thread.exit();
                        thread = null;
                    }
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                } catch (Exception e) {
                    recorder.release();
                    recorder = null;
                }
            }
        }, time);
    }

    private void cancelRecord() {
        stopRecording();
        if (finishedListener != null) {
            finishedListener.goFinish();
        }
    }

    public void setSavePath(String filePath) {
        this.mFileName = filePath;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setOnFinishedRecordListener(
            OnFinishedRecordListener onFinishedRecordListener) {
        this.finishedListener = onFinishedRecordListener;
    }

    public interface OnFinishedRecordListener {
        public void onFinishedRecord(String audioPath);

        void goFinish();
    }

    /**
     * Maps the level code in msg.what to one of the three images in res.
     */
    class ShowVolumeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            recordImg.setImageResource(res[msg.what]);
        }

    }

    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so the exit() call from the stopping thread is seen by the sampling loop.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the loop goes on to the running and
                    // recorder checks.
                    e.printStackTrace();
                }
                // Read once into a local because the delayed stop may null the field between the
                // check and the call.
                MediaRecorder current = recorder;
                if (current == null || !running) {
                    break;
                }
                // getMaxAmplitude returns the peak since the previous call, and 0 means no new
                // sample, which is skipped because log(0) is undefined. A recorder stopped
                // meanwhile ends the sampling.
                int amplitude;
                try {
                    amplitude = current.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                if (amplitude != 0) {
                    // amplitude to decibel level, mapped onto one of three volume images
                    int level = (int) (10 * Math.log(amplitude) / Math.log(10));
                    if (level < 26) {
                        volumeHandler.sendEmptyMessage(0);
                    } else if (level < 38) {
                        volumeHandler.sendEmptyMessage(1);
                    } else {
                        volumeHandler.sendEmptyMessage(2);
                    }
                }

            }
        }

    }
}
