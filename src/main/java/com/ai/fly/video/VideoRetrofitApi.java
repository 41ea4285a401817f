package com.ai.fly.video;

import com.ai.fly.base.wup.VF.MultiLangReq;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

/**
 * 视频服务http接口存根
 * @see VideoRetrofitApi_Internal
 */
@RetrofitService
@ServiceName("vfui")
public interface VideoRetrofitApi {

    /**
     * 获取多语言列表
     * @param request wup的req消息
     */
    @FuncName("getMultiLangList")
    Observable<ResponseWrapper<MultiLangRsp>> getMultiLangList(MultiLangReq request);
}
