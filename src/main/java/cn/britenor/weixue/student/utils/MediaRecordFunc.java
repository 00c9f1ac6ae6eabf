/*
 * Records microphone audio as AMR-NB into the fixed file from AudioFileFunc, using one
 * MediaRecorder held by a lazily created singleton. Each start creates a new recorder in the
 * shared field, so every startRecordAndFile must be followed by stopRecordAndFile before the next
 * start.
 */
package cn.britenor.weixue.student.utils;

import android.media.MediaRecorder;

public class MediaRecordFunc {
    private static MediaRecordFunc instance = null;
    private MediaRecorder mediaRecorder = null;

    public static MediaRecordFunc getInstance() {
        if (instance == null) {
            instance = new MediaRecordFunc();
        }
        return instance;
    }

    public int startRecordAndFile() {
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(AudioFileFunc.getAMRFilePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Returns 1000 once recording has started. If any setup step throws, the recorder is
            // dropped and 1001 is returned.
            return 1000;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder = null;
            return 1001;
        }
    }

    public void stopRecordAndFile() {
        // The null check makes stop a no-op when start failed or was never called.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
