/*
 * Declares the calls an app-start initialization service offers: setup, teardown, back-pressed
 * exit state and status checks. The nested holder keeps one process-wide instance.
 */
package com.bi.basesdk.laucher;

public interface IInitializeService {

    boolean initialize();

    void onDestroy();

    void setBackPressedExit(boolean isExit);

    boolean isBackPressedExit();

    long getBackPressedExitDuration();

    String getProcessName();

    boolean isInitialized();

    boolean isInitializeFinished();


    /**
     * A single static reference with no synchronization; getService returns null until a service
     * is stored, and a later store replaces the earlier one.
     */
    class InitializeServiceHolder {
        public static IInitializeService service;
        public static void setService(IInitializeService service){
            InitializeServiceHolder.service = service;
        }
        public static IInitializeService getService(){
            return service;
        }
    }

}
