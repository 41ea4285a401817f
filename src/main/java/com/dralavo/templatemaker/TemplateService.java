/*
 * Contract for fetching template effect categories and lists, and a make-info configuration by id,
 * as RxJava observables. launchTemplateMakerWithSame turns a fetched configuration, its finished
 * downloads and the chosen media into a template-maker launch. The list and category calls wrap
 * results in FetchResult; the configuration call does not.
 */
package com.dralavo.templatemaker;

import android.content.Context;

import com.dralavo.arch.repository.FetchResult;
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp;
import com.dralavo.templatemaker.bean.GetEffectCateRsp;
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp;
import com.dralavo.templatemaker.download.DownloadTask;

import java.util.List;

import kotlin.Pair;

public interface TemplateService {
    io.reactivex.Observable<FetchResult<GetEffectListByCateRsp>> getEffectListByCate(String cateName, int page, int pageSize);

    io.reactivex.Observable<FetchResult<GetEffectCateRsp>> getEffectCate(boolean allowCache);

    io.reactivex.Observable<GetConfBymakeIdRsp> getConfByUmakeId(String umakeId);

    void launchTemplateMakerWithSame(Context context, GetConfBymakeIdRsp.Data data, List<DownloadTask> taskList, List<Pair<String,Integer>> selectedData);

}
