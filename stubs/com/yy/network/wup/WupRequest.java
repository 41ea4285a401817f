// Stand-in for the YY network SDK's WUP request description (com.yy.network.wup): the servant and
// function called, the request struct sent under "tReq" and a blank response struct read from "tRsp".
package com.yy.network.wup;

import com.duowan.taf.jce.JceStruct;

public interface WupRequest {
    String getServantName();

    String getFuncName();

    JceStruct getRequest();

    JceStruct newResponse();
}
