/*
 * Retrofit declarations for moment calls: the timeline, posting, removing, liking or unliking, the
 * like list, listing by category, and details. Every call POSTs its request object as the body to
 * the same path "/", so the calls differ only in their @FuncName value and their request and
 * response types.
 */
package com.ai.fly.video;

import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * postMoment, removeMoment, postMomentFavor and getMomentDetail emit a ResponseWrapper around
 * their response, while the other three emit the response object directly. The return type is
 * Observable for some calls and Single for others, so callers must subscribe to each accordingly.
 */
@RetrofitInternalService
public interface MomentServerApi_Internal {

    /**
     * 朋友圈时间线
     */
    @FuncName("getMomentList")
    @POST("/")
    Single<MomentListRsp> getMomentList(@Body MomentListReq momentListReq);

    /**
     * 发动态
     */
    @FuncName("postMoment")
    @POST("/")
    Observable<ResponseWrapper<PostMomentRsp>> postMoment(@Body PostMomentReq req);

    /**
     * 删除动态
     */
    @FuncName("removeMoment")
    @POST("/")
    Observable<ResponseWrapper<RemoveMomentRsp>> removeMoment(@Body RemoveMomentReq req);

    /**
     * 点赞、取消点赞
     */
    @FuncName("postMomentFavor")
    @POST("/")
    Single<ResponseWrapper<PostMomentFavorRsp>> postMomentFavor(@Body PostMomentFavorReq req);

    /**
     * 点赞列表
     */
    @FuncName("getFavorMomentList")
    @POST("/")
    Single<FavorMomentListRsp> getFavorMomentList(@Body FavorMomentListReq req);

    /**
     * 按分类获取动态列表
     */
    @FuncName("getMomListByCate")
    @POST("/")
    Single<MomListByCateRsp> getMomListByCate(@Body MomListByCateReq req);

    /**
     * 获取动态详情
     */
    @FuncName("getMomentDetail")
    @POST("/")
    Observable<ResponseWrapper<MomentDetailRsp>> getMomentDetail(@Body MomentDetailReq req);

}
