/*
 * Maps server response objects into the music store's UI models. Menu entries become navigation
 * items, and tab or search responses become a MusicListData page of MusicInfoView rows. Both page
 * builders share toMusicInfoViews, which copies each Music into a MusicStoreInfoData field by
 * field. A null input list yields an empty list, never null.
 */
package com.bi.musicstore.music.repo;

import com.bi.musicstore.music.MusicListData;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.ZCOMM.Music;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenu;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;

import java.util.ArrayList;
import java.util.List;

public class MusicDataConverter {

    public static List<MusicStoreNavInfo> toNavInfos(List<MusicMenu> menus) {
        List<MusicStoreNavInfo> musicStoreNavInfos = new ArrayList<>();
        if (menus != null) {
            for (MusicMenu musicMenu : menus) {
                musicStoreNavInfos.add(new MusicStoreNavInfo(musicMenu.iType, musicMenu.sName, musicMenu.sIcon));
            }
        }
        return musicStoreNavInfos;
    }

    public static MusicListData toSearchListData(SearchMusicRsp searchMusicRsp) {
        MusicListData musicListData = new MusicListData();
        // Search results form a single page: cursor -1 and isEnd true mark it as final.
        musicListData.nextCursor = -1;
        musicListData.musicInfoViews = toMusicInfoViews(searchMusicRsp.vMusic);
        musicListData.isEnd = true;
        return musicListData;
    }

    public static MusicListData toTabListData(MusicListRsp musicListRsp) {
        MusicListData musicListData = new MusicListData();
        musicListData.nextCursor = musicListRsp.lNextId;
        musicListData.musicInfoViews = toMusicInfoViews(musicListRsp.vMusic);
        // The server's next id doubles as the cursor. Any negative value, such as -1, marks the
        // last page, while 0 or above means more pages remain.
        musicListData.isEnd = musicListRsp.lNextId < 0;
        return musicListData;
    }

    private static List<MusicListData.MusicInfoView> toMusicInfoViews(List<Music> musicList) {
        List<MusicListData.MusicInfoView> musicInfoViews = new ArrayList<>();
        if (musicList != null) {
            for (Music music : musicList) {
                musicInfoViews.add(new MusicListData.MusicInfoView(false, toMusicStoreInfo(music)));
            }
        }
        return musicInfoViews;
    }

    private static MusicStoreInfoData toMusicStoreInfo(Music music) {
        // A null entry in the list still produces a row, holding null data.
        if (music == null) {
            return null;
        }
        MusicStoreInfoData musicStoreInfoData = new MusicStoreInfoData();
        musicStoreInfoData.id = music.lId;
        musicStoreInfoData.name = music.sName;
        musicStoreInfoData.singer = music.sSinger;
        musicStoreInfoData.musicUrl = music.sMusicUrl;
        musicStoreInfoData.musicSize = music.iSize;
        musicStoreInfoData.musicMd5 = music.sMD5;
        musicStoreInfoData.imgUrl = music.sPicUrl;
        musicStoreInfoData.musicDuration = music.iDuration;
        // The spectrum URL and MD5 are stored as the beat config URL and MD5.
        musicStoreInfoData.beatConfigUrl = music.sSpectrum;
        musicStoreInfoData.beatConfigMd5 = music.sSpectrumMD5;
        musicStoreInfoData.lyricUrl = music.sLyricUrl;
        return musicStoreInfoData;
    }
}
