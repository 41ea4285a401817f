/*
 * Connects a FavoriteVideoCoreImpl to the app EventBus. bindEvent subscribes the target's
 * onReceive and onError to ReceiveEvent and ErrorEvent, and unBindEvent disposes those
 * subscriptions. The invoke flag gates both methods, so a repeated bind or unbind does nothing
 * until the other one has run. Each subscriber also checks the flag before delivering an event.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.api.event.EventBinder;
import com.yymobile.core.ent.event.ErrorEvent;
import com.yymobile.core.ent.event.ReceiveEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteVideoCoreImpl$$EventBinder<T extends FavoriteVideoCoreImpl> implements EventBinder<T>{

    private T target;
    private final ArrayList<Disposable> mSniperDisposableList = new ArrayList<>();
    private final AtomicBoolean invoke = new AtomicBoolean(false);

    @Override
    public void bindEvent(final T target) {
        // compareAndSet lets only the first of repeated or concurrent bind calls subscribe, so
        // events are never delivered twice.
        if (invoke.compareAndSet(false,true)) {
            this.target = target;
        mSniperDisposableList.add(EventBus.getInstance().observe(ReceiveEvent.class,true)
                .subscribe(new Consumer<ReceiveEvent>() {
                    @Override
                    public void accept(ReceiveEvent e) throws Exception{
                        // An event still in flight after unbind flips the flag is dropped instead
                        // of reaching the target.
                        if(invoke.get()) {
                            target.onReceive(e);
                        }
                    }
                }));
        mSniperDisposableList.add(EventBus.getInstance().observe(ErrorEvent.class,true)
                .subscribe(new Consumer<ErrorEvent>() {
                    @Override
                    public void accept(ErrorEvent e) throws Exception{
                        if(invoke.get()) {
                            target.onError(e);
                        }
                    }
                }));
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder tears down; afterwards the flag is false, so bindEvent can subscribe
        // again.
        if (invoke.compareAndSet(true,false)) {
            if(mSniperDisposableList != null) {
                for (int i = 0; i < mSniperDisposableList.size(); i++) {
                    Disposable disposable = mSniperDisposableList.get(i);
                    if(!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                // Emptying the list lets a later bind start without stale disposables.
                mSniperDisposableList.clear();
            }
            this.target = null;
        }
    }
}
