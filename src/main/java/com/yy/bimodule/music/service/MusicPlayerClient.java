/*
 * Forwards playback calls to a bound MusicServiceAidl, which setService swaps in once bound and
 * out again with null. Without a service the calls do nothing, isPlaying answers false and
 * getCurrentUrl answers null. A RemoteException is printed for commands and turned into those same
 * answers for queries.
 */
package com.yy.bimodule.music.service;

import android.os.RemoteException;

import com.yy.bimodule.music.MusicServiceAidl;

/**
 * A screen's handle on the player service: does nothing (and answers "not playing") until the
 * service is bound.
 */
public class MusicPlayerClient {
    private MusicServiceAidl service;

    public MusicPlayerClient(MusicServiceAidl service) {
        this.service = service;
    }

    public void setService(MusicServiceAidl service) {
        this.service = service;
    }

    /**
     * Plays the url, or pauses/resumes it when it is the one playing.
     */
    public void playOrResume(String url) {
        try {
            if (service != null) {
                service.playOrResume(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to playOrResume; it adds no behaviour of its own.
     */
    public void playMusic(String url) {
        playOrResume(url);
    }

    public void resume() {
        try {
            if (service != null) {
                service.resume();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (service != null) {
                service.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        try {
            // The null check short-circuits, so no call is made before the service is bound.
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public String getCurrentUrl() {
        try {
            return service == null ? null : service.getCurrentUrl();
        } catch (RemoteException e) {
            return null;
        }
    }
}
