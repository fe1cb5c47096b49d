/*
 * Runs one voice recording per press of the talk button. The button's touch events come to
 * onPressToSpeakBtnTouch, which starts a MediaRecorder on down and updates the cancel hint on
 * moves. On release it either discards the file or stops the recording and hands its path and
 * whole-second length to the callback. startRecording, stopRecording and discardRecording share
 * recorder, voiceFile and startTime; recorder is non-null only while a recording runs.
 */
package com.lordefen.ohhongmu.ease.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.utils.PathUtil;
import com.lordefen.ohhongmu.R;

import java.io.File;

/**
 * Records a voice message while the "hold to talk" button is held: shown over the chat while
 * recording, released above the button to cancel.
 */
public class EaseVoiceRecorderView extends RelativeLayout {
    private TextView recordingHint;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Event y is relative to the button, so a negative y means the finger is above its
                // top edge.
                recordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    int seconds = stopRecording();
                    // Lengths are truncated to whole seconds: a 900 ms hold gives 0, and its file
                    // is deleted as too short.
                    if (seconds > 0) {
                        if (recorderCallback != null) {
                            recorderCallback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), seconds);
                        }
                    } else {
                        if (voiceFile != null) {
                            voiceFile.delete();
                        }
                        Toast.makeText(getContext(), R.string.the_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                // Any other action, such as a cancel, throws the recording away.
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        // Ends and deletes any recording still running before a new one replaces recorder and
        // voiceFile.
        discardRecording();
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure recorder goes back to null, so a later stop returns 0.
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), R.string.recording_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Taken only once start has succeeded, on the monotonic clock, so the length excludes
        // setup.
        startTime = SystemClock.elapsedRealtime();
        recordingHint.setText(R.string.move_up_to_cancel);
        setVisibility(VISIBLE);
    }

    /**
     * @return the length in whole seconds, 0 when nothing usable was recorded
     */
    private int stopRecording() {
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return 0;
        }
        try {
            // stop throws a RuntimeException when no usable audio was captured, as after a very
            // short press; that file is deleted and 0 returned.
            recorder.stop();
        } catch (RuntimeException e) {
            voiceFile.delete();
            return 0;
        } finally {
            // Runs on every path, so the recorder is released and cleared even when stop fails.
            recorder.release();
            recorder = null;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void discardRecording() {
        if (recorder != null) {
            stopRecording();
            voiceFile.delete();
        }
        setVisibility(INVISIBLE);
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
