package com.yy.bimodule.music.bean;

import java.util.List;

/**
 * <p>音乐列表响应对象 </p>
 */
public class MusicResponse {
    /**
     * @param nextBeginId：下次加载更多时API所需参数
     */
    public long nextBeginId;
    /**
     * @param musicEntries：返回的音频列表数据
     */
    public List<MusicEntry> musicEntries;


}
