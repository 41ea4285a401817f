package com.yy.bi.videoeditor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the host screen shares with the template editor: the cover picture of the template.
 */
public class VideoEditViewModel extends ViewModel {
    private final MutableLiveData<String> coverUrl = new MutableLiveData<>();

    public MutableLiveData<String> getCoverUrl() {
        return coverUrl;
    }
}
