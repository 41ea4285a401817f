/*
 * Holds one page of store music: an end flag, cursor values and MusicInfoView entries, each
 * pairing a MusicStoreInfoData with a collection flag. getMusicList unwraps the entries, and
 * getMusicInfoList turns each into a MusicInfo through generateMusicInfo. Both return an empty
 * immutable list when musicInfoViews is null.
 */
package com.bi.musicstore.music;

import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class MusicListData {

    public boolean isEnd;
    public String cursor;
    public long nextCursor;

    public List<MusicInfoView> musicInfoViews;

    public List<MusicStoreInfoData> getMusicList(){
        if(musicInfoViews != null) {
            List<MusicStoreInfoData> list = new ArrayList<>(musicInfoViews.size());
            for (MusicInfoView view : musicInfoViews) {
                // Null views are skipped, but a view wrapping a null biuMusicView still adds a
                // null entry.
                if(view != null)
                    list.add(view.getMusic());
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    public List<MusicInfo> getMusicInfoList(){
        if(musicInfoViews != null) {
            List<MusicInfo> list = new ArrayList<>(musicInfoViews.size());
            for (MusicInfoView view : musicInfoViews) {
                // Here both null views and views without music are skipped, since
                // generateMusicInfo needs an object.
                if(view != null && view.getMusic() != null)
                    list.add(view.getMusic().generateMusicInfo());
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }


    @Keep
    public static class MusicInfoView {

        public boolean isCollection;

        public MusicStoreInfoData biuMusicView;

        public MusicInfoView(boolean isCollection, MusicStoreInfoData biuMusicView) {
            this.isCollection = isCollection;
            this.biuMusicView = biuMusicView;
        }

        public long getMusicId(){
            return biuMusicView != null ? biuMusicView.id : 0 ;
        }

        public MusicStoreInfoData getMusic(){
            // Each call writes the flag into the wrapped object, 1 for true and 0 for false, so
            // getMusic changes the shared item instead of returning a copy.
            if(biuMusicView != null)
                biuMusicView.isCollected = isCollection ? 1 : 0;
            return biuMusicView;
        }
    }
}
