package com.dralavo.net.wup.converter;

import com.dralavo.common.ZCOMM.UserId;

import retrofit2.Call;
import retrofit2.RetrofitService;

/** A WUP service of the test's server, built by FentaLin through EchoApi_Internal. */
@RetrofitService
@ServiceName("commui")
public interface EchoApi {
    @FuncName("echo")
    Call<ResponseWrapper<UserId>> echo(UserId req);
}
