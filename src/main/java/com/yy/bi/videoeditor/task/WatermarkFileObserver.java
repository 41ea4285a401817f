/*
 * RxJava observer that passes each emitted File, along with its videoPath and outputPath, to
 * task.scaleAndWatermark. It registers its subscription in the task's CompositeDisposable so that
 * task.release can cancel it. All three fields must be set before subscribing. A stream error is
 * reported as code 0 with the share-fail text.
 */
package com.yy.bi.videoeditor.task;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bi.videoeditor.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

class WatermarkFileObserver implements Observer {
   String videoPath;
   String outputPath;
   AddWaterMarkTask task;

   @Override
   public void onNext(Object o) {
    // Emitted items must be Files; any other type throws ClassCastException.
    onFileReady((File) o);
   }

   @Override
   public void onSubscribe(Disposable d) {
    // The set is created on first subscription and shared by every observer on the same task.
    if (task.disposable == null) {
     task.disposable = new CompositeDisposable();
    }

    task.disposable.add(d);
}

    public void onFileReady(File file) {
        task. scaleAndWatermark(videoPath, file, outputPath);
    }


    @Override
    public void onError(Throwable e) {
      task. notifyError(0, RuntimeContext.getContext().getString(R.string.str_share_fail));
    }

    @Override
    public void onComplete() {

    }

}
