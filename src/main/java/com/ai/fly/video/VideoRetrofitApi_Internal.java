package com.ai.fly.video;

import com.ai.fly.base.wup.VF.MultiLangReq;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 视频服务http接口定义
 * @see VideoRetrofitApi
 */
@RetrofitInternalService
public interface VideoRetrofitApi_Internal {
    /**
     * 获取多语言列表
     * @param request wup的req消息
     */
    @FuncName("getMultiLangList")
    @ServiceName("vfui")
    @POST("/")
    Observable<ResponseWrapper<MultiLangRsp>> getMultiLangList(@Body MultiLangReq request);
}
