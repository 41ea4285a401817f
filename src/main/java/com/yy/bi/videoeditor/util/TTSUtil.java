/*
 * Synthesizes text into a temporary WAV file with Android's TextToSpeech and reports the file path
 * or an error through an ITTSListener. synthesizeToWav stores the listener in a static field, then
 * an Observable runs ensureTtsReady, which builds the shared engine once and emits whether a
 * usable language was set; later calls reuse the cached engine and result. The observer maps the
 * caller's volume, pitch and speed scales to engine values and calls writeSpeechToFile. Engine,
 * language flag and listener are static and shared by all calls.
 */
package com.yy.bi.videoeditor.util;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.VELog;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Text to speech util class
 */

public class TTSUtil {

    @SuppressLint("CheckResult")
    public static void synthesizeToWav(String inputTxt, float volume, float pitch, float speed, ITTSListener listener) {
        // Empty text is logged and dropped without calling the listener.
        if (StringUtils.isEmpty(inputTxt)) {
            VELog.error("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
            return;
        }

        TTSUtil.listener = listener;
        // With no subscribeOn, ensureTtsReady runs on the subscribing thread, and observeOn(io)
        // moves onNext, and with it the synthesis setup, onto an IO thread.
        Observable.create(TTSUtil::ensureTtsReady)
                .observeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object result) {
                        // ensureTtsReady only ever emits a Boolean, hence the cast.
                        onEngineChecked((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onEngineChecked(Boolean check) {
                        // A false check reports the default locale's language as unsupported, even
                        // though the US fallback was tried as well.
                        if (!check) {
                            if (TTSUtil.listener != null) {
                                String errMsg = String.format("wavWithText fail msg: language: %s not support", Locale.getDefault().getLanguage());
                                TTSUtil.listener.onFail(errMsg);
                            }
                        } else {
                            float realVolume;
                            float realPitch;
                            float realSpeed;
                            // Volume 0..100 maps to 0..1, so 40 gives 0.4; below 0 gives 0 and
                            // above 100 gives 1.
                            if (volume < 0) {
                                realVolume = 0;
                            } else if (volume > 100) {
                                realVolume = 1;
                            } else {
                                realVolume = volume / 100;
                            }
                            // Pitch 0..15 maps to 0..1, so 6 gives 0.4; outside that range the
                            // pitch is 1, the same as 15 gives.
                            if (pitch < 0 || pitch > 15) {
                                realPitch = 1;
                            } else {
                                realPitch = pitch / 15;
                            }
                            // Speed 0..50 scales to 0..1, so 25 gives 0.5. Above 50 the rate is 1
                            // + (speed - 50) / 50, so 75 gives 1.5 and 100 gives 2.0. Values
                            // outside 0..100 give 1.
                            if (speed < 0 || speed > 100) {
                                realSpeed = 1;
                            } else if (speed <= 50) {
                                realSpeed = speed / 50;
                            } else {
                                realSpeed = 1 + (speed - 50) / 50;
                            }
                            writeSpeechToFile(inputTxt, TTSUtil.listener, realVolume, realPitch, realSpeed);
                        }
                    }
                });
    }

    /**
     * Runs on subscription. With an engine already built it emits the cached languageAvailable at
     * once; otherwise it creates the engine and emits later from the init callback. It only calls
     * onNext, never onComplete.
     */
    private static void ensureTtsReady(ObservableEmitter emitter) throws Exception {
        if (tts != null) {
            // already initialized: emit the cached language check result
            emitter.onNext(languageAvailable);
        } else {
            tts = new TextToSpeech(BasicConfig.getInstance().getAppContext(), status -> onTtsInitialized(emitter, status));
        }
    }

    /**
     * Tries the default locale, then US English; languageAvailable turns false only when both
     * fail. A non-SUCCESS status leaves the flag as it is and still emits it.
     */
    private static void onTtsInitialized(ObservableEmitter emitter, int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.getDefault());
            if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                result = tts.setLanguage(Locale.US);
                if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    languageAvailable = false;
                }
            }
        }
        emitter.onNext(languageAvailable);
    }

    /**
     * The current time in ms serves as both the utterance id and the temp file's name prefix; the
     * empty file is created first so its path can be reported from onDone.
     */
    private static void writeSpeechToFile(String inputTxt, ITTSListener listener, float volume, float pitch, float speed) {
        try {
            String uniqueId = String.valueOf(System.currentTimeMillis());
            final File audioFile = File.createTempFile(uniqueId, ".wav");
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if (listener != null) {
                        listener.onSuccess(audioFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (listener != null) {
                        listener.onFail("synthesizeToFile fail");
                    }
                }
            });
            // Volume travels as a string in the params map, while pitch and rate are set on the
            // shared engine and so stay in effect for later requests.
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, uniqueId);
            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volume));
            tts.setPitch(pitch);
            tts.setSpeechRate(speed);
            int result = tts.synthesizeToFile(inputTxt, params, audioFile.getAbsolutePath());
            // A non-SUCCESS return means the request was not queued and reports the code; on
            // SUCCESS the outcome arrives later through the progress listener.
            if (result != TextToSpeech.SUCCESS) {
                if (listener != null) {
                    listener.onFail("synthesizeToFile fail : " + result);
                }
            }
        } catch (IOException e) {
            // A failure to create the temp file is only logged; the listener is not called.
            VELog.error("OrangeFilterUtil", "wavWithText fail msg: ", e);
        }
    }

    /**
     * onSuccess receives the absolute WAV path; onFail receives a message.
     */
    public interface ITTSListener {
        void onFail(String msg);

        void onSuccess(String filePath);
    }

    /**
     * Built once and reused by every request.
     */
    private static TextToSpeech tts;
    /**
     * Starts true and is only ever set to false.
     */
    private static boolean languageAvailable = true;
    /**
     * Holds the most recent caller's callback.
     */
    private static ITTSListener listener;
}
