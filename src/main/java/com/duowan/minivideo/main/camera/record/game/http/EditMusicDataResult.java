/*
 * Response type for a paged music list. It extends HttpResult, and its payload is EditMusicData.
 * That payload carries paging counters, the page's MusicInfo entries, a tab id and the list of
 * MusicTabInfo tabs. The toString methods chain: printing the result prints the inherited text and
 * then the payload. The payload's dataList and tabList print through the MusicInfo and
 * MusicTabInfo toString methods.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

@DontProguardClass
public class EditMusicDataResult extends HttpResult<EditMusicDataResult.EditMusicData> {

    @Override
    public String toString() {
        // data is inherited from HttpResult; when it is null, string concatenation makes the text
        // end in "data = null".
        return super.toString() + " \n data = " + data;
    }

    @DontProguardClass
    public static class EditMusicData {
        public int total;        //总量
        public int totalPage;    //总页数
        public int page;         //当前页数
        public int pageSize;     //每页数量
        public ArrayList<MusicInfo> dataList;
        public int tabId;
        public ArrayList<MusicTabInfo> tabList;

        @Override
        public String toString() {
            return "EditMusicData { "
                    + "total = "
                    + total
                    + " totalPage = "
                    + totalPage
                    + " page = "
                    + page
                    + " pageSize = "
                    + pageSize
                    + " dataList = "
                    + dataList
                    + " tabId = "
                    + tabId
                    + " tabList = "
                    + tabList
                    + " }";
        }
    }

    @DontProguardClass
    public static class MusicTabInfo {
        public int id;//标签id
        public String name;//标签名

        @Override
        public String toString() {
            return "MusicTabInfo { "
                    + "id = "
                    + id
                    + " name = "
                    + name
                    + " }";
        }
    }
}
