/*
 * Fans each PlayerCallback event out to a fixed array of listeners. Each method returns at once
 * when the array is null or empty. Otherwise it calls the same method, with the same arguments, on
 * each non-null element in array order. Nothing is caught, so an exception thrown by one listener
 * stops delivery of that event to the listeners after it. The set of listeners is fixed at
 * construction, because no method adds or removes one.
 */
package com.dralavo.yyvodplayer;

import androidx.annotation.Nullable;

public class CompositePlayerCallback implements PlayerCallback {
    /**
     * Holds the varargs array exactly as passed. If a caller hands in an existing array rather
     * than separate arguments, later writes to that array change who is notified. The field is
     * null when the caller passes a null array.
     */
    private PlayerCallback[] callbacks;

    /**
     * Calling with no arguments yields an empty array, which makes every method a no-op.
     */
    public CompositePlayerCallback(PlayerCallback... callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onVideoLoadStart() {
        // Every method repeats this guard. A for-each over a null array would throw
        // NullPointerException, so a null array is skipped here instead of failing in the loop.
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            // Null slots are skipped, so new CompositePlayerCallback(a, null, b) notifies a and
            // then b.
            if (playerCallback != null) {
                playerCallback.onVideoLoadStart();
            }
        }
    }

    @Override
    public void onVideoLoadFinished() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoLoadFinished();
            }
        }
    }

    @Override
    public void onErrorRetry(@Nullable String currentUrl) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // currentUrl may be null and is forwarded unchanged, so each listener has to
                // handle null itself.
                playerCallback.onErrorRetry(currentUrl);
            }
        }
    }

    @Override
    public void handleBuffering(long progress, String currentUrl) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // Progress and url reach every listener unchanged; any reaction to particular
                // progress values is left to each listener.
                playerCallback.handleBuffering(progress, currentUrl);
            }
        }
    }

    @Override
    public void onBufferStart() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onBufferStart();
            }
        }
    }

    @Override
    public void onBufferEnd() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onBufferEnd();
            }
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoPlayStart();
            }
        }
    }

    @Override
    public void onProgressUpdate(int duration, int position, int max) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // All three values are forwarded as received, so every listener sees the same
                // duration, position and max.
                playerCallback.onProgressUpdate(duration, position, max);
            }
        }
    }

    @Override
    public void onError(int errorType) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // The error code is passed through untouched; no listener can stop the others from
                // seeing it.
                playerCallback.onError(errorType);
            }
        }
    }

    @Override
    public void onRepeatlyPlayVideo(long duration, long oldPos, long curPos_uint3) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // The -1 duration that PlayerPerformer sends with this event is forwarded as-is.
                playerCallback.onRepeatlyPlayVideo(duration, oldPos, curPos_uint3);
            }
        }
    }

    @Override
    public void onFirstFrameShow(long width, long height) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onFirstFrameShow(width, height);
            }
        }
    }

    @Override
    public void onReachPrepareInternal() {
        if (callbacks == null || callbacks.length <= 0) {
            // Events with no arguments follow the same pattern: the guard first, then a call to
            // each non-null listener in order.
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onReachPrepareInternal();
            }
        }
    }

    @Override
    public void onMetaInfoShow(String metaInfo) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onMetaInfoShow(metaInfo);
            }
        }
    }

    @Override
    public void onVideoPause() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoPause();
            }
        }
    }

    @Override
    public void onVideoResume() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoResume();
            }
        }
    }

    @Override
    public void onVideoStop() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoStop();
            }
        }
    }

    @Override
    public void onChangeToSameUrl() {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onChangeToSameUrl();
            }
        }
    }

    @Override
    public void onVideoWidthHeight(long width, long height) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                playerCallback.onVideoWidthHeight(width, height);
            }
        }
    }

    @Override
    public void onDuration(long duration) {
        if (callbacks == null || callbacks.length <= 0) {
            return;
        }

        for (PlayerCallback playerCallback : callbacks) {
            if (playerCallback != null) {
                // The duration arrives as a long, the value PlayerPerformer takes from the
                // message, and it is not converted.
                playerCallback.onDuration(duration);
            }
        }
    }
}
