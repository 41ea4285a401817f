/*
 * Implements IMusicStoreService by starting MusicStoreActivity for a result and by handing data
 * requests to the MusicDataRepositoryImpl singleton. The two launch methods build the same Intent
 * with the same flags and slide animation, but differ in which extras they always add and in how a
 * failed start is handled. Navigation and tab list requests are subscribed on the RxJava io
 * scheduler here, while collect and by-id requests return the repository Observable as it comes.
 * The clip dialog comes from MusicClipCompoent.newInstance and then gets optional listeners and a
 * start position.
 */
package com.bi.musicstore.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.bi.musicstore.music.ui.MusicClipCompoent;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.dralavo.arch.Component;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.klog.api.KLog;

@Component(IMusicStoreService.class)
@Keep
public class MusicStoreApiService implements IMusicStoreService {

    private static final String TAG = "MusicStoreApiService";

    @Override
    public void launchMusicStoreActivityByFragment(Fragment fragment, final int requestCode, final int recordDuration, final String musicPath) {
        Context context = fragment.getContext();
        // Fragment.getContext returns null when the fragment is not attached to a host, so the
        // launch is logged and dropped.
        if (context == null) {
            KLog.e(TAG, "launchMusicStoreActivityByFragment null == context");
            return;
        }
        Intent starter = new Intent(context, MusicStoreActivity.class);
        if (!StringUtils.isEmpty(musicPath)) {
            starter.putExtra("music_from_path", musicPath);
        }
        // Unlike toMusicStoreActivityDefault, the duration is always added here, even when zero or
        // negative.
        starter.putExtra("record_duration", recordDuration);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MusicStoreActivity in the task comes to the
        // front, the activities above it finish, and it gets the Intent through onNewIntent
        // instead of being recreated.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(fragment.getContext(),
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        // The result returns to this fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(starter, requestCode, options.toBundle());
    }

    @Override
    public void toMusicStoreActivityDefault(Context context, final int requestCode, final int recordDuration, final String musicPath, final int musicFromNavId) {
        Intent starter = new Intent(context, MusicStoreActivity.class);
        if (!StringUtils.isEmpty(musicPath)) {
            starter.putExtra("music_from_path", musicPath);
        }
        if (recordDuration > 0) {
            starter.putExtra("record_duration", recordDuration);
        }
        // Zero is a valid navigation id here; any negative value, such as -1, leaves the extra
        // out.
        if (musicFromNavId >= 0)
            starter.putExtra("music_default_navigate_id", musicFromNavId);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);

        try {
            // The cast needs an Activity context; a ClassCastException from any other context,
            // like every other failure of the start, is caught and logged under the same message,
            // and the caller gets no signal.
            ActivityCompat.startActivityForResult((Activity) context, starter, requestCode, options.toBundle());
        } catch (Throwable throwable) {
            MLog.error("MusicStoreApiService", "[kaede][start activity exception] parcel data too large!", throwable);
        }
    }

    @Override
    public io.reactivex.Observable<List<MusicStoreNavInfo>> requestMusicNav() {
        // subscribeOn moves the repository work onto an io thread; the thread results are observed
        // on is left to the caller.
        return MusicDataRepositoryImpl.getInstance().requestNavData().subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public io.reactivex.Observable<MusicListData> requestMusicList(int currentNavId, long lastId, String musicTopic) {
        return MusicDataRepositoryImpl.getInstance().requestTabMusicListData(currentNavId, lastId).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public androidx.fragment.app.DialogFragment getMusicClipCompoent(MusicStoreInfoData musicDataToUse, int musicFromRecordDuration, OnMusicActionListener listener, boolean musicStartImmediately, int musicStoreSource, OnMusicClipListener mOnMusicClipListener, int currentProgress, DialogDismissListener dialogDismissListener) {
        MusicClipCompoent musicClipCompoent = MusicClipCompoent.newInstance(musicDataToUse, musicFromRecordDuration, listener, musicStartImmediately, musicStoreSource);
        if (mOnMusicClipListener != null) {
            musicClipCompoent.setClipListener(mOnMusicClipListener);
        }
        if (dialogDismissListener != null) {
            musicClipCompoent.setDismissListener(dialogDismissListener);
        }
        musicClipCompoent.setStartPosition(currentProgress);
        return musicClipCompoent;
    }

    @Override
    public io.reactivex.Observable<CollectResult> collectOrNotMusic(Long id, int isCollection) {
        // A null id becomes 0 before unboxing, which avoids a NullPointerException; no scheduler
        // is applied here, unlike the nav and list requests.
        return MusicDataRepositoryImpl.getInstance().requestFavMusicData(id == null ? 0 : id, isCollection);
    }

    @Override
    public io.reactivex.Observable<MusicInfoDataResult> requestMusicDataById(long musicId) {
        return MusicDataRepositoryImpl.getInstance().requestMusicInfoData(musicId);
    }
}
