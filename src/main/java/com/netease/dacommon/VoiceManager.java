/*
 * Records microphone audio to a fixed AMR scratch file and plays clips back, reporting each
 * outcome to native game code through the native callbacks. initAudioRDecorder must run first,
 * because it sets the scratch path and creates the one MediaPlayer used for playback.
 * startRecording records into the scratch file while a handler polls the input level.
 * stopRecording copies the scratch file to the requested name only if the clip lasted more than
 * half a second. current_audio_fname is non-null while a recording is pending.
 */
package com.netease.dacommon;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.cocos2dx.lib.Cocos2dxHelper;

public class VoiceManager {
    private static String audio_fname = null;
    /**
     * Holds the start time while recording; stopRecording replaces it with the duration in
     * milliseconds.
     */
    public static long audio_time;
    private static MediaPlayer audioPlayer;
    private static String current_audio_fname = null;
    private static MediaRecorder mAudioRecord;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that loads this class,
     * so the level polling runs on that thread.
     */
    static Handler mAudioHandler = new Handler();
    // Reports the recording level (0..100) every 100 ms while recording.
    static Runnable r_audio_volumn = new Runnable() {
        @Override
        public void run() {
            if (VoiceManager.mAudioRecord != null) {
                try {
                    // getMaxAmplitude gives the peak since the previous call, so 16384 gives
                    // 16384*100/32768 = 50. The clamp keeps the result at 100 or below.
                    int ratio = (VoiceManager.mAudioRecord.getMaxAmplitude() * 100) / 32768;
                    if (ratio > 100) {
                        ratio = 100;
                    }
                    VoiceManager.setVolumnProgress(ratio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The runnable reposts itself only while a recorder exists; stopRecording also
                // removes it directly.
                VoiceManager.mAudioHandler.postDelayed(this, 100L);
            }
        }
    };

    public static native void onAudioFailed(String str);

    public static native void onAudioFinished(String str);

    public static native void onPlayAudioFinished();

    public static native void setVolumnProgress(int i);

    public static void initAudioRDecorder() {
        try {
            audio_fname = Cocos2dxHelper.getCocos2dxWritablePath() + "/audio/audiorecorder.amr";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        audioPlayer = new MediaPlayer();
    }

    public static void startRecording(String filename) {
        // A call made while a target name is already set is ignored, and no callback is sent.
        if (current_audio_fname != null) {
            return;
        }
        try {
            current_audio_fname = filename;
            // The old scratch file is deleted first so that leftover audio from an earlier
            // recording is not reused.
            File filedir = new File(audio_fname);
            if (filedir != null) {
                filedir.delete();
            }
            // If a recorder already exists, this call fails without touching that recorder.
            if (mAudioRecord != null) {
                onAudioFailed("record voice failed");
                return;
            }
            mAudioRecord = new MediaRecorder();
            // AMR-NB needs 8000 Hz mono.
            mAudioRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
            mAudioRecord.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mAudioRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mAudioRecord.setAudioSamplingRate(8000);
            mAudioRecord.setOutputFile(audio_fname);
            mAudioRecord.setAudioChannels(1);
            // prepare has to follow all the configuration setters, and start has to follow
            // prepare.
            mAudioRecord.prepare();
            mAudioRecord.start();
            mAudioHandler.post(r_audio_volumn);
            audio_time = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            current_audio_fname = null;
            onAudioFailed("record voice failed");
        }
    }

    // Gives false when the copy failed, which has been reported to the game.
    private static boolean copyAudioFile(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            try {
                inStream = new FileInputStream(src);
                outStream = new FileOutputStream(dst);
                in = inStream.getChannel();
                out = outStream.getChannel();
                // The whole scratch file is copied in one channel transfer.
                in.transferTo(0L, in.size(), out);
                try {
                    inStream.close();
                    in.close();
                    outStream.close();
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    onAudioFailed("error when close file");
                }
                // Returns true once the data is copied, even if closing the streams reported an
                // error.
                return true;
            } catch (IOException ex2) {
                ex2.printStackTrace();
                onAudioFailed("error when open file");
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex3) {
                    ex3.printStackTrace();
                    onAudioFailed("error when close file");
                }
                return false;
            }
        } catch (Throwable th) {
            try {
                inStream.close();
                in.close();
                outStream.close();
                out.close();
            } catch (IOException ex4) {
                ex4.printStackTrace();
                onAudioFailed("error when close file");
            }
            throw th;
        }
    }

    public static void stopRecording() {
        try {
            if (mAudioRecord == null) {
                return;
            }
            // Polling stops first and the meter is reset to 0, so no level update arrives after
            // the stop.
            mAudioHandler.removeCallbacks(r_audio_volumn);
            setVolumnProgress(0);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // That exception is caught here so the recorder is still released.
                mAudioRecord.stop();
            } catch (RuntimeException ex2) {
                ex2.printStackTrace();
            }
            mAudioRecord.release();
            mAudioRecord = null;
            audio_time = System.currentTimeMillis() - audio_time;
            // The duration in seconds must exceed 0.5. For example, 400 ms gives 0.4 and "voice
            // time is too short", while 1200 ms leads to the copy.
            if (audio_time / 1000.0f > 0.5d) {
                if (current_audio_fname != null) {
                    File f = new File(audio_fname);
                    File dstf = new File(current_audio_fname);
                    // onAudioFinished is called only after a successful copy; a failed copy has
                    // already called onAudioFailed.
                    if (copyAudioFile(f, dstf)) {
                        onAudioFinished(current_audio_fname);
                    }
                    current_audio_fname = null;
                }
                return;
            }
            current_audio_fname = null;
            onAudioFailed("voice time is too short");
        } catch (Exception ex) {
            ex.printStackTrace();
            current_audio_fname = null;
            onAudioFailed("error when stop recording");
        }
    }

    // Plays the local file if it is readable and non-empty, otherwise streams from the url.
    public static void playAudio(String path, String url) {
        boolean useUrl;
        try {
            // reset returns the shared player to the idle state, which stops any current clip, so
            // a new data source can be set.
            audioPlayer.reset();
            File f = new File(path);
            // A missing, unreadable or empty local file sends playback to the url instead.
            if (f == null || !f.isFile() || !f.canRead() || f.length() <= 0) {
                useUrl = true;
            } else {
                useUrl = false;
            }
            if (!useUrl) {
                FileInputStream auFile = new FileInputStream(new File(path));
                audioPlayer.setDataSource(auFile.getFD());
                auFile.close();
            } else {
                audioPlayer.setDataSource(url);
            }
            // prepareAsync returns at once; playback begins in onPrepared.
            audioPlayer.prepareAsync();
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    VoiceManager.audioPlayer.start();
                }
            });
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    int ms = mp.getCurrentPosition();
                    // The finish callback fires only when the final position is between 1 and
                    // 31000 ms. Outside that range the player is neither reset nor reported as
                    // finished.
                    if (ms > 0 && ms <= 31000) {
                        mp.stop();
                        mp.reset();
                        VoiceManager.onPlayAudioFinished();
                    }
                }
            });
        } catch (Exception ex) {
            // A setup failure still reports playback as finished, so the game is not left waiting.
            ex.printStackTrace();
            onPlayAudioFinished();
        }
    }

    public static void stopAudio() {
        // The player is stopped only if it is playing; onPlayAudioFinished is not called here.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
    }
}
