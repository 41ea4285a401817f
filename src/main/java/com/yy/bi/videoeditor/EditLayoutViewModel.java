package com.yy.bi.videoeditor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Layout sizes shared by the editor's fragments (activity scope): the top edge, in window pixels,
 * below which the camera preview of a camera template must fit.
 */
public class EditLayoutViewModel extends ViewModel {
    private final MutableLiveData<Integer> verticalTopData = new MutableLiveData<>();

    public MutableLiveData<Integer> getVerticalTopData() {
        return verticalTopData;
    }
}
