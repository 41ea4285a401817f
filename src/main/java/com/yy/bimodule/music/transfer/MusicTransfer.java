package com.yy.bimodule.music.transfer;

import com.yy.bimodule.music.bean.MusicCategory;
import com.yy.bimodule.music.bean.MusicResponse;
import com.yy.bimodule.music.net.callback.Callback;

import java.util.List;

/**
 * What the host app gives the chooser: its music backend (categories, a category's pages,
 * search; a page starts at beginId 0 and MusicResponse.nextBeginId asks for the next, 0 when
 * there is none) and the chooser's events (play, apply, search). The chooser creates it from the
 * class given to ChooserConfig.Builder, so it needs a public no-argument constructor.
 */
public interface MusicTransfer {
    void loadCategories(Callback<List<MusicCategory>> callback);

    void loadMusicList(int cateId, long beginId, Callback<MusicResponse> callback);

    void searchMusic(String keyword, long beginId, Callback<MusicResponse> callback);

    void onEvent(String key, Object data);
}
