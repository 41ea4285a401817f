/*
 * Runs a media command and turns the inherited listener callbacks into an RxJava stream of
 * progress values. On subscribe it sets a listener on this same instance, then calls executeCmd on
 * an io thread, and events are observed on the Android main thread. Progress becomes onNext and
 * end completes the stream; both the error callback and the extra-info callback end the stream
 * with an error.
 */
package com.duowan.bi.videocropper;

import com.bi.utils.JsonUtil;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.mediarecord.MediaBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * CommandExecutor
 *
 */
public class MediaCommandExecutor extends MediaBase {
    public Observable<Float> executeCmdWithProgress(final String cmd) {
        return Observable.create((ObservableOnSubscribe<Float>) emitter -> {
            setMediaListener(new IMediaListener() {
                @Override
                public void onProgress(float v) {
                    emitter.onNext(v);
                }

                @Override
                public void onError(int i, String s) {
                    // The Throwable message is JSON with type, msg and error "0" here, while extra
                    // info uses "1", so subscribers can tell the two apart.
                    Map<String, String> err = new HashMap<>();
                    err.put("type", String.valueOf(i));
                    err.put("msg", s);
                    err.put("error", "0");
                    emitter.onError(new Throwable(JsonUtil.toJson(err)));
                }

                @Override
                public void onExtraInfo(int i, String s) {
                    Map<String, String> err = new HashMap<>();
                    err.put("type", String.valueOf(i));
                    err.put("msg", s);
                    err.put("error", "1");
                    emitter.onError(new Throwable(JsonUtil.toJson(err)));
                }

                @Override
                public void onEnd() {
                    emitter.onComplete();
                }
            });
            executeCmd(cmd);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
