/*
 * Models the response of the edit-page music list request: an HTTP result whose payload holds one
 * page of music entries, the tab they came from, the tab list and a next-page value. Each toString
 * chains into the next, so printing the result also prints the payload, its tabs and its entries.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;
import com.bi.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

import tv.athena.util.AppContextHolder;

@DontProguardClass
public class EditMusicDataResult extends HttpResult<EditMusicDataResult.EditMusicData> {

    @DontProguardClass
    public static class MusicTabInfo {
        public int id;
        public String name;
        public String imageUrl;

        /**
         * Built once, when MusicTabInfo is first loaded. It reads a localized name through the app
         * context, so that context must already be set by then. Its id is 0 and its image URL is
         * empty.
         */
        public static MusicTabInfo DEFAULT = new MusicTabInfo(0, AppContextHolder.getAppContext().getString(R.string.default_music_tab_name), "");

        public MusicTabInfo(int id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }

        public MusicTabInfo() {
        }

        @Override
        public String toString() {
            return "MusicTabInfo { " + "id = " + id + " name = " + name + " }";
        }
    }

    @DontProguardClass
    public static class EditMusicData {
        public long nextId;
        public int tabId;
        public ArrayList<MusicInfo> dataList;
        public ArrayList<MusicTabInfo> tabList;

        @Override
        public String toString() {
            return "EditMusicData { " + "nextId = " + nextId +
                " dataList = "+ dataList + " tabId = " + tabId + " tabList = "+ tabList + " }";
        }
    }

    @Override
    public String toString() {
        return super.toString() + " \n" + " data = " + data;
    }
}
