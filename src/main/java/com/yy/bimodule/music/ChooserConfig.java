/*
 * Carries the music chooser's options (whether to show local music, a preselected entry, a display
 * filter) to the chooser screen as a Parcelable, and provides a Builder that checks its inputs,
 * sets up shared services and opens that screen. open() needs setTransferClass called first. It
 * puts a new MusicTransfer into MusicEventHub, initializes MusicFileLoader with a context and an
 * HTTP client, and then starts MusicChooseActivity with the config and request code. Only
 * showLocal, selectMusicEntry and displayFilter go into the parcel; the client, the transfer class
 * and the request code stay in the Builder.
 */
package com.yy.bimodule.music;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;

import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.fileloader.MusicFileLoader;
import com.yy.bimodule.music.filter.IDisplayFilter;
import com.yy.bimodule.music.transfer.MusicTransfer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ChooserConfig implements Parcelable {

    /**
     * CREATOR rebuilds instances through the Parcel constructor, whose read order must match the
     * write order in writeToParcel.
     */
    public static final Creator<ChooserConfig> CREATOR = new Creator<ChooserConfig>() {
        @Override
        public ChooserConfig createFromParcel(Parcel source) {
            return new ChooserConfig(source);
        }

        @Override
        public ChooserConfig[] newArray(int size) {
            return new ChooserConfig[size];
        }
    };

    private boolean showLocal = false;
    private MusicEntry selectMusicEntry;
    private IDisplayFilter displayFilter;

    protected ChooserConfig(Parcel in) {
        // Any non-zero byte reads back as true; writeToParcel writes exactly 1 or 0.
        this.showLocal = in.readByte() != 0;
        this.selectMusicEntry = in.readParcelable(MusicEntry.class.getClassLoader());
        // A null filter written with writeSerializable comes back as null.
        this.displayFilter = (IDisplayFilter) in.readSerializable();
    }

    /**
     * Copies only the three fields that travel in the parcel.
     */
    private ChooserConfig(Builder builder) {
        this.showLocal = builder.showLocal;
        this.selectMusicEntry = builder.selectMusicEntry;
        this.displayFilter = builder.displayFilter;
    }

    public boolean isShowLocal() {
        return showLocal;
    }

    public MusicEntry getSelectMusicEntry() {
        return selectMusicEntry;
    }

    public IDisplayFilter getDisplayFilter() {
        return displayFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.showLocal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.selectMusicEntry, flags);
        dest.writeSerializable(this.displayFilter);
    }

    public static class Builder {

        Fragment fragment;
        Activity activity;
        private MusicEntry selectMusicEntry;
        /**
         * Used as the request code unless setRequestCode replaces it.
         */
        private int requestCode = 6745;
        private Class<? extends MusicTransfer> transferClass;
        private boolean showLocal = false;
        private IDisplayFilter displayFilter;
        private OkHttpClient okHttpClient;

        /**
         * Package-private, so a Builder can only be created inside this package and only from a
         * fragment.
         */
        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public void open() {
            // The config copies the builder's values at this moment, so setters called after
            // open() do not reach it.
            ChooserConfig config = new ChooserConfig(this);
            // Throws before any shared state changes when no transfer class was set.
            if (transferClass == null) {
                throw new RuntimeException("\u5148\u8c03\u7528 setMusicModuleTransferClz() \u8bbe\u7f6e\u63a5\u53e3\u5b9e\u73b0");
            }
            try {
                // newInstance needs an accessible no-argument constructor; any failure is rethrown
                // wrapped in a RuntimeException, and each open() replaces the transfer held by
                // MusicEventHub.
                MusicTransfer musicTransfer = transferClass.newInstance();
                MusicEventHub.setTransfer(musicTransfer);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Context context = null;
            // The activity wins over the fragment as the context source. getContext() is null for
            // a detached fragment, which leads to the exception below, after the transfer has
            // already been installed.
            if (activity != null) {
                context = activity;
            } else if (fragment != null) {
                context = fragment.getContext();
            }
            if (context == null) {
                throw new RuntimeException("\u5fc5\u987b\u5148\u8bbe\u7f6e fragment \u6216\u8005 activity");
            }
            // Without a supplied client, a default one is built with 60-second connect, read and
            // write timeouts.
            if (okHttpClient == null) {
                // The built client is stored back into the builder, so later open() calls on the
                // same builder reuse it.
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
            }
            // The file loader is set up before the chooser screen starts.
            MusicFileLoader.INSTANCE.initClient(context, okHttpClient);
            // Launches from the same host that supplied the context: the activity if it was set,
            // otherwise the fragment.
            if (activity != null) {
                MusicChooseActivity.start(activity, config, requestCode);
            } else {
                MusicChooseActivity.start(fragment, config, requestCode);
            }
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setTransferClass(Class<? extends MusicTransfer> musicTransferClz) {
            this.transferClass = musicTransferClz;
            return this;
        }

        public Builder setShowLocal(boolean showLocal) {
            this.showLocal = showLocal;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setDisplayFilter(IDisplayFilter displayFilter) {
            this.displayFilter = displayFilter;
            return this;
        }
    }
}
