/*
 * Backs the video home and status screens. The constructor resolves services from
 * ComponentRegistry, and each load method enqueues a service or repository call. The call's
 * callback publishes the result to one of three LiveData fields that screens observe. It also
 * holds small helpers: opening WhatsApp, mapping language codes to icon drawables, saving the
 * chosen language and checking whether the country is India.
 */
package com.ai.fly.video.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.video.R;
import com.ai.fly.video.StatusVideoService;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.VideoRepository;
import com.ai.fly.video.VideoServiceImpl;
import com.ai.fly.video.bean.MomentPage;
import com.ai.fly.video.bean.MomentViewState;
import com.ai.fly.login.LoginService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.log.TaggedLogger;
import com.dralavo.net.wup.converter.ResponseWrapper;

import java.util.Collections;
import java.util.List;

/**
 * 视频列表
 */
public class VideoListViewModel extends CancelableViewModel {

    /**
     * Fed by both loadMoments paths; a result with no value leaves the previous value in place.
     */
    public final MutableLiveData<FetchResult<MomentPage>> videosLiveData = new MutableLiveData<>();

    /**
     * Status videos; a missing result is published as an empty list, so observers always receive a
     * list.
     */
    public final MutableLiveData<List<MomentViewState>> itemsLiveData = new MutableLiveData<>();

    /**
     * Set to null when the language request yields no value, so observers must handle null.
     */
    public final MutableLiveData<MultiLangRsp> languageLiveData = new MutableLiveData<>();

    private VideoServiceImpl videoService;
    private StatusVideoService statusVideoService;
    private LoginService loginService;
    private VideoRepository languageRepository;

    public VideoListViewModel() {
        // The cast requires the registered VideoService to be a VideoServiceImpl; any other
        // implementation makes construction throw ClassCastException.
        videoService = (VideoServiceImpl) ComponentRegistry.getComponent(VideoService.class);
        statusVideoService = ComponentRegistry.getComponent(StatusVideoService.class);
        loginService = ComponentRegistry.getComponent(LoginService.class);
        languageRepository = new VideoRepository();
    }

    /**
     * 请求视频列表
     */
    public void loadMoments(long userId, int cateId, boolean isRefresh) {

        // A negative cateId, such as -1, selects the home feed; 0 and above load that category.
        if (cateId < 0) {
            enqueue(videoService.getVideoHomeList(userId, isRefresh), this::onVideosLoaded);
        } else {
            enqueue(videoService.getVideoListByCate(userId, cateId, isRefresh), this::onVideoPageLoaded);
        }
    }

    private void onVideosLoaded(Result<FetchResult<MomentPage>> result) {

        // Results without a value are dropped, so observers see only successful pages.
        if (result.value != null) {
            videosLiveData.setValue(result.value);
        }
    }

    private void onVideoPageLoaded(Result<FetchResult<MomentPage>> result) {

        if (result.value != null) {
            videosLiveData.setValue(result.value);
        }
    }

    public void loadStatusVideos() {
        enqueue(statusVideoService.loadStatusVideos(), this::onStatusVideosLoaded);
    }

    private void onStatusVideosLoaded(Result<List<MomentViewState>> result) {

        if (result.value == null) {
            // An empty list rather than null lets the screen fall back to its empty view.
            itemsLiveData.setValue(Collections.emptyList());
        } else {
            itemsLiveData.setValue(result.value);
        }
    }

    public void refreshStatusVideos() {
        // Fetches the service from the registry each time and only asks it to synchronize. No
        // LiveData is updated from here.
        ComponentRegistry.getComponent(StatusVideoService.class).synchronize();
    }

    public void loadStatusVideoCount() {
        // Despite the name, this enqueues clearAllNewFlags with no callback, so nothing is
        // published.
        enqueue(statusVideoService.clearAllNewFlags(), null);
    }

    public void openWhatsApp(Activity activity) {
        PackageManager localPackageManager = ComponentRegistry.getApplication().getPackageManager();
        if (isAppInstalled("com.whatsapp")) {
            Intent localIntent = localPackageManager.getLaunchIntentForPackage("com.whatsapp");
            // Returns silently when the launch intent has no action or no activity resolves it.
            if (localIntent.getAction() == null || localIntent.resolveActivity(localPackageManager) == null) {
                return;
            }
            try {
                activity.startActivity(localIntent);
            } catch (Exception e) {
                // A failed launch is only logged, at debug level.
                TaggedLogger.debug("VideoListViewModel", "open whatsapp error");
            }
        } else {
            Toast.makeText(ComponentRegistry.getApplication(), R.string.str_whatsapp_is_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public void loadLanguage() {
        enqueue(languageRepository.getMultiLangList(), this::onLanguageLoaded);
    }

    private void onLanguageLoaded(Result<ResponseWrapper<MultiLangRsp>> result) {

        // A null result and a result without a value are both published as null.
        if (result != null && result.value != null) {
            languageLiveData.setValue(result.value.data);
        } else {
            languageLiveData.setValue(null);
        }
    }

    private boolean isAppInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            packageInfo = ComponentRegistry.getApplication().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void saveLangBase(MultiLangBase langBase) {
        loginService.setLangBase(langBase);
    }

    public int getLanguageIcon(String language) {
        int res = R.drawable.language_icon_english;
        if (!TextUtils.isEmpty(language)) {
            // Matching is case-insensitive, so "HI" gives the Hindi icon. Codes not listed, and
            // null or empty input, keep the English icon, as does "eg".
            switch (language.toLowerCase()) {
                case "bn":
                    res = R.drawable.language_icon_bengali;
                    break;
                case "eg":
                    res = R.drawable.language_icon_english;
                    break;
                case "gu":
                    res = R.drawable.language_icon_gujarati;
                    break;
                case "hi":
                    res = R.drawable.language_icon_hindi;
                    break;
                case "kn":
                    res = R.drawable.language_icon_kannada;
                    break;
                case "ml":
                    res = R.drawable.language_icon_malayalam;
                    break;
                case "mr":
                    res = R.drawable.language_icon_marathi;
                    break;
                case "pa":
                    res = R.drawable.language_icon_punjabi;
                    break;
                case "ta":
                    res = R.drawable.language_icon_tamil;
                    break;
                case "te":
                    res = R.drawable.language_icon_telugu;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    public boolean isIndia() {
        String country = ComponentRegistry.getComponent(CommonService.class).getCountry();
        // A null country counts as not India; "IN" and "in" both match.
        if (country != null) {
            return country.equalsIgnoreCase("in");
        }
        return false;
    }


}
