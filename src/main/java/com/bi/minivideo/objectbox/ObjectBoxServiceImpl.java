/*
 * Keeps one ObjectBox store per name: a shared store named "SodaPublicBoxStore" and one store per
 * user, named after the uid. start, on the main process only, subscribes to login messages, builds
 * the shared store, then switches to the current user's store. Each NotLogin or Logined message
 * looks up or builds the store for the current uid and hands it to every registered change
 * listener. getBox and getBoxByName call ensureStarted first and build missing stores on demand,
 * while stop closes and forgets every store. Most methods lock the instance, while the listener
 * list is guarded by its own lock.
 */
package com.bi.minivideo.objectbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.baseapi.service.objectbox.ObjectBoxChangeListener;
import com.bi.baseapi.user.LoginStateMessage;
import com.bi.baseapi.user.LoginStateType;
import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.main.BoxStoreProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppHelperUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class ObjectBoxServiceImpl extends IObjectBoxService {

    /**
     * Store name to open store; buildBoxStore adds entries here only when a build succeeds.
     */
    Map<String, BoxStore> boxStores = new HashMap<>();
    List<ObjectBoxChangeListener> changeListeners = new ArrayList<>();

    @Override
    public synchronized void start(@NonNull Context context) {

        if (!AppHelperUtils.isMainProcess(context)) {
            KLog.info("ObjectBox", "start not mainProcess");
            return;
        }

        // state 1: already running
        if (1 == getState()) {
            KLog.info("ObjectBox", "start already");
            return;
        }
        tv.athena.core.sly.SlyBus.INSTANCE.subscribe(this);

        newPublicBoxStore(context);

        // A null message passes the state filter, which forces a switch to the current uid's
        // store.
        onLoginStateChange(null);
        KLog.info("ObjectBox", "start end");
        super.start(context);
    }

    @MessageBinding
    public synchronized void onLoginStateChange(@Nullable LoginStateMessage loginState) {

        // Only the NotLogin and Logined states trigger a switch; every other state is logged and
        // ignored.
        if (loginState != null && loginState.loginState != LoginStateType.NotLogin && loginState.loginState != LoginStateType.Logined) {
            KLog.info("ObjectBox", "LoginState Changed Ingore " + loginState );
            return;
        }
        Context context = BasicConfig.getInstance().getAppContext();
        if (!AppHelperUtils.isMainProcess(context)) {
            KLog.info("ObjectBox", "onLoginStateChange not MainProcess");
            return;
        }

        String dbDirectory = getDbDirectory();
        KLog.info("ObjectBox", "onLoginStateChange owner="+dbDirectory);

        BoxStore boxStore = boxStores.get(dbDirectory);
        if (boxStore == null) {
            // On success buildBoxStore has already put the store into boxStores under this
            // directory name.
            boxStore = buildBoxStore(context, dbDirectory);
            if (boxStore == null) {
                KLog.e("ObjectBox", "onLoginStateChange buildBoxStore error");
                return;
            }
        }

        // Listeners run on the calling thread while both the instance lock and the list lock are
        // held. Each one receives the store together with its directory name.
        synchronized (changeListeners) {
            for (ObjectBoxChangeListener listener : changeListeners) {
                listener.onNewBoxStore(boxStore, dbDirectory);
            }
        }

    }

    @NotNull
    private BoxStore buildBoxStore(Context context, String name) {

        KLog.info("ObjectBox", "buildBoxStore begin name:"+name);


        BoxStore boxStore = null;
        try {
            boxStore = BoxStoreProvider.builder().name(name).androidContext(context.getApplicationContext()).build();
            boxStores.put(name, boxStore);

        } catch (Exception e) {
            KLog.info("ObjectBox", "buildBoxStore error，name=%s", e, name);
            try {
                BoxStore.deleteAllFiles(context, name);
            } catch (IllegalStateException exception) {
                KLog.error("ObjectBox", "buildBoxStore deleteAllFiles error", exception);
            }
        }
        return boxStore;
    }

    @Override
    public synchronized void ensureStarted() {
        super.ensureStarted();

        // Rebuilds the current user's store when it is missing, for example after stop cleared the
        // map. Listeners are notified then too.
        if (boxStores.isEmpty() || !boxStores.containsKey(getDbDirectory())) {
            onLoginStateChange(null);
        }

    }

    @Override
    public void addChangeListener(ObjectBoxChangeListener changeListener) {
        synchronized (changeListeners) {
            changeListeners.add(changeListener);
        }
    }


    @Override
    public synchronized <T> Box<T> getBox(Class<T> entityClass) throws RuntimeException {

        ensureStarted();
        // state 2: stopped
        if (getState() == 2) {
            throw new DbException("getPublicBox Service is not start." );
        }

        // Always the shared store, whatever the current user is.
        BoxStore boxStore = boxStores.get("SodaPublicBoxStore");
        if (boxStore == null) {
            boxStore = buildBoxStore(BasicConfig.getInstance().getAppContext(), "SodaPublicBoxStore");
            if (boxStore == null) {
                throw new DbException("getPublicBox BoxStore is not available.");
            }
        }
        return boxStore.boxFor(entityClass);
    }


    @Override
    public synchronized <T> Box<T> getBoxByName(String name,Class<T> entityClass) throws RuntimeException {

        ensureStarted();
        if (getState() == 2) {
            throw new DbException("getBoxBy Service is not start." + name);
        }



        if (!boxStores.containsKey(name)) {
            try {
                Context context = BasicConfig.getInstance().getAppContext();
                // buildBoxStore may return null, and the boxFor call that follows then throws. The
                // catch turns that, like any other failure, into a DbException naming the store.
                BoxStore boxStore = buildBoxStore(context, name);
                return boxStore.boxFor(entityClass);
            } catch (Throwable ex) {
                throw new DbException("getBoxBy BoxStore is not available." + name, ex);
            }
        } else {
            KLog.info("ObjectBox", "getBoxBy owner=" + name);
            // Reuses the existing store without notifying any listeners.
            return  boxStores.get(name).boxFor(entityClass);
        }

    }


    @Override
    public synchronized String getDbDirectory() {
        // The directory name is the uid in decimal, for example uid 12345 gives "12345".
        long name = LoginHelper.getUid();
        KLog.info("ObjectBox", "getOwnerName name=" + name);
        return String.valueOf(name);
    }



    @Override
    public synchronized void stop() {
        super.stop();

        tv.athena.core.sly.SlyBus.INSTANCE.unSubscribe(this);

        KLog.info("ObjectBox", "stop " + boxStores);
        // Each store releases its thread resources before it is closed. The map is cleared
        // afterwards, so the next ensureStarted can rebuild from scratch.
        for (BoxStore boxStore : boxStores.values()) {
            boxStore.closeThreadResources();
            boxStore.close();
        }
        boxStores.clear();

    }

    private synchronized void newPublicBoxStore(@NonNull Context context) {
        KLog.info("ObjectBox", "newPublishBoxStore begin");
        // A shared store that already exists is kept. Any build result is only logged here, never
        // returned.
        if (boxStores.containsKey("SodaPublicBoxStore")) {
            KLog.info("ObjectBox", "newPublishBoxStore already exists");
            return;
        }
        BoxStore boxStore = buildBoxStore(context, "SodaPublicBoxStore");
        KLog.info("ObjectBox", "newPublishBoxStore end " + "ret=" + (boxStore != null ? 1 : 0));
    }

}
