// Stand-in for the maker's chat SDK: records a voice message with Android's MediaRecorder.
package com.ctsnschat.chat.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

public class CtSnsVoiceRecorder {
    private final String voiceFilePath;
    private MediaRecorder recorder;
    private long startTime;
    private int voiceLength;

    public CtSnsVoiceRecorder(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    /** Starts recording into the file; false when the recorder cannot start. */
    public boolean startRecording() {
        try {
            File file = new File(voiceFilePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            recorder = null;
            return false;
        }
    }

    /** Stops recording and returns the length in seconds. */
    public int stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            voiceLength = (int) ((SystemClock.elapsedRealtime() - startTime + 999) / 1000);
        }
        return voiceLength;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public int getVoiceLength() {
        return voiceLength;
    }
}
