/*
 * Declares the store service: two ways to open the store screen for a result, RxJava Observable
 * requests for navigation, music lists, collect toggling and single music lookup, and a builder
 * for the clip dialog with its listeners and start progress. MusicStoreApiService implements it.
 */
package com.bi.musicstore.music;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import java.util.List;

@Keep
public interface IMusicStoreService {

    void launchMusicStoreActivityByFragment(Fragment fragment, final int requestCode, final int recordDuration, final String musicPath);

    void toMusicStoreActivityDefault(Context context, final int requestCode, final int recordDuration, final String musicPath, final int musicFromNavId);
    io.reactivex.Observable<List<MusicStoreNavInfo>> requestMusicNav();
    io.reactivex.Observable<MusicListData> requestMusicList(int userId, long cursor, String navId);
    DialogFragment getMusicClipCompoent(MusicStoreInfoData musicDataToUse, int musicFromRecordDuration, OnMusicActionListener listener, boolean musicStartImmediately, int musicStoreSource, OnMusicClipListener mOnMusicClipListener, int currentProgress, DialogDismissListener dialogDismissListener);
    io.reactivex.Observable<CollectResult> collectOrNotMusic(Long musicId, int collectOrNot);
    io.reactivex.Observable<MusicInfoDataResult> requestMusicDataById(long musicId);

}
