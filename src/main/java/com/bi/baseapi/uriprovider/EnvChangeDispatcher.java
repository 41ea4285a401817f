/*
 * Keeps a process-wide list of environment listeners and calls each one, in registration order,
 * when the environment changes.
 */
package com.bi.baseapi.uriprovider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnvChangeDispatcher {

    /**
     * Synchronized so that registrations from several threads are serialized. Listeners are never
     * removed, and a listener added twice is called twice.
     */
    private static final List<ChangeEnvListener> listeners
            = Collections.synchronizedList(new ArrayList<>());


    public static void notifyEnvChanged(Env uri) {
        // iterate over a snapshot so listeners may register during dispatch
        for (ChangeEnvListener itemListener : new LinkedList<>(listeners)) {
            itemListener.changeEnvHost(uri);
        }
    }

    public static void addEnvListener(ChangeEnvListener changeEnvListener) {
        listeners.add(changeEnvListener);
    }
}
