/*
 * Describes one music track. It holds server fields such as URLs, MD5 sums, duration, owner id and
 * integer flags. It also holds client-side fields for selection, list position, start offset and
 * local file paths. isLocalMusic() turns the integer flag of the same name into a boolean.
 * toString prints every field except position and lyricUrl.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MusicInfo {
    public int id;  //音乐id
    public String name;  //音乐名字
    public String singer;  //音乐歌手
    public String musicUrl;  //音乐url
    public int musicSize;  //音乐大小
    public String musicMd5;  //音乐md5
    public String imgUrl;  //音乐图片地址
    public long musicDuration;  //音乐时长
    public String beatConfigUrl;  //配置文件url
    public String beatConfigMd5;  //配置文件的md5
    public int isUserMusic;  //是否是用户可用的音乐
    public long authorUid;  //上传音乐某个用户的uid
    public int isCollected;  //是否已被收藏
    public int isLocalMusic;
    public int state;

    public boolean selected;
    public int position;

    public int musicStartTime;
    public String musicPath;
    public String beatConfigPath;
    public String lyricUrl;


    /**
     * Only the value 1 counts as local; 0, the default and any other value read as not local.
     */
    public boolean isLocalMusic() {
        return isLocalMusic == 1;
    }

    /**
     * The text shows the raw isLocalMusic int rather than the boolean from isLocalMusic().
     */
    @Override
    public String toString() {
        return "MusicInfo { "
                + "id = "
                + id
                + " name = "
                + name
                + " singer = "
                + singer
                + " musicUrl = "
                + musicUrl
                + " musicSize = "
                + musicSize
                + " musicMd5 = "
                + musicMd5
                + " imgUrl = "
                + imgUrl
                + " musicDuration = "
                + musicDuration
                + " beatConfigUrl = "
                + beatConfigUrl
                + " beatConfigMd5 = "
                + beatConfigMd5
                + " isUserMusic = "
                + isUserMusic
                + " authorUid = "
                + authorUid
                + " isCollected = "
                + isCollected
                + " isLocalMusic = "
                + isLocalMusic
                + " state = "
                + state
                + " selected = "
                + selected
                + " musicStartTime = "
                + musicStartTime
                + " musicPath = "
                + musicPath
                + " beatConfigPath = "
                + beatConfigPath
                + " }";
    }
}
