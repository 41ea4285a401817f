package com.ai.fly.video;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.video.bean.EditTemplate;
import com.dralavo.arch.repository.FetchResult;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract for video moments: posting, paged lists, detail, favorite, removal, preview and look
 * pages, upload and sharing. postMomentFavor returns a different reactive type from the other
 * calls.
 */
public interface VideoService {

    /**
     * 使用模板制作并发送视频动态
     * @param item 模板
     * @param progress 进度
     * @return 返回发表结果
     */
    Observable<ResponseWrapper<PostMomentRsp>> postMoment(EditTemplate item, Consumer<Float> progress);

    /**
     * 发送视频动态
     */
    Observable<ResponseWrapper<PostMomentRsp>> postMoment(String isVideo, String filePath, int duration, VideoBase videoBase, MusicInfo musicInfo, MaterialInfo materialInfo);

    /**
     * 根据用户查询动态列表
     * @param uid 用户id
     * @param count 要查询的动态条数
     * @param nextid 下一页id
     * @return 返回查询结果
     */
    Observable<FetchResult<MomentListRsp>> getMomentList(long uid, int count, long nextid, boolean appendLoad);

    /**
     * 获取收藏的动态
     * @param nextid 下一页id
     * @return 返回查询结果
     */
    Observable<FetchResult<FavorMomentListRsp>> getFavorMomentList(long uid, long nextid, boolean appendLoad);

    /**
     * 获取动态详情
     * @param momId 动态id
     * @return 返回查询结果
     */
    Observable<ResponseWrapper<MomentDetailRsp>> getMomentDetail(long momId);

    /**
     * 收藏/取消收藏动态
     * @param momId 动态id
     * @return 返回收藏结果
     */
    Single<ResponseWrapper<PostMomentFavorRsp>> postMomentFavor(long momId, boolean action);

    /**
     * 删除动态
     * @param momId 动态id
     * @return 返回删除结果
     */
    Observable<ResponseWrapper<RemoveMomentRsp>> removeMoment(long momId);

    /**
     * Returns the fragment for the video home page.
     */
    Fragment getVideoHomeFragment();

    /**
     * 预览moment视频的页面
     * @param activity 传activity或者Fragment.getActivity()
     * @param source 视频来源
     */
    void startVideoPreviewActivity(Context activity, View element, List<MomentWrap> momentWraplist, long position,
                                   long channelId,String channelName,String source,long assetId);

    /**
     * Same as the overload above but without a shared element view. The position is a long index
     * into momentWraplist.
     */
    void startVideoPreviewActivity(Context activity, List<MomentWrap> momentWraplist, long position,
            long channelId,String channelName,String source,long assetId);

    /**
     * Opens the preview for a single moment by id instead of a loaded list.
     */
    void startVideoPreviewActivity(Context activity, long momId, long channelId,String channelName,String source,long assetId);

    /**
     * Single-moment preview with a shared element view.
     */
    void startVideoPreviewActivity(Context activity, View element, long momId, long channelId,String channelName,String source,long assetId);

    /**
     * Look pages take only the list, position and source, with no channel or asset id.
     */
    void startVideoLookActivity(Context activity, View element, List<MomentWrap> momentWraplist, long position,String source);

    /**
     * Same as above without a shared element view.
     */
    void startVideoLookActivity(Context activity, List<MomentWrap> momentWraplist, long position,String source);

    /**
     * 上传视频和封面
     * @param filePath 视频文件地址
     * @param coverPath 封面文件地址
     * @return 第一个参数是上传的结果集合，第二个参数是进度
     */
    Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String filePath, String coverPath);

    /**
     * 展示视频分享弹窗
     * @param fragmentManager fragmentManager
     * @param source 视频来源
     * @param wrap 视频信息包装
     */
    void showVideoShareDialogFragment(FragmentManager fragmentManager, String source, MomentWrap wrap);
}
