package com.yy.bimodule.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The preview player service's interface. The service runs in the app's process, so its binder
 * is the Stub itself.
 */
public interface MusicServiceAidl extends IInterface {
    void playOrResume(String url) throws RemoteException;

    void resume() throws RemoteException;

    void pause() throws RemoteException;

    void release() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    String getCurrentUrl() throws RemoteException;

    void playTrack(String audio) throws RemoteException;

    abstract class Stub extends Binder implements MusicServiceAidl {
        public static MusicServiceAidl asInterface(IBinder binder) {
            return binder instanceof MusicServiceAidl ? (MusicServiceAidl) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
