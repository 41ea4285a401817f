/*
 * OkHttp interceptor that times each request it passes on and reports one result code per request
 * to Hiido under id 50130. Success gives 0, and an unsuccessful HTTP response gives its status
 * code. An IOException is mapped to a negative code and then rethrown. The report runs in finally,
 * so it is sent on every path, including the -9 default when some other exception escapes.
 */
package com.duowan.minivideo.data.http;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpMonitor implements Interceptor {

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_SOCKET_TIME = -1;
    private static final int CODE_SSL_EXCEPTION = -2;
    private static final int CODE_OTHER_IOEXCEPTION = -3;
    private static final int CODE_CANCELED = -4;
    private static final int CODE_UNKOWN_HOST = -5;
    private static final int CODE_OTHER_EXCEPTION = -9;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // Starts as CODE_OTHER_EXCEPTION so that a non-IOException thrown by proceed is still
        // reported, as -9.
        int code = CODE_OTHER_EXCEPTION;

        // elapsedRealtime is monotonic, so the measured span is unaffected by changes to the wall
        // clock.
        long startTimeMills = SystemClock.elapsedRealtime();
        try {
            Response response = chain.proceed(request);
            // isSuccessful covers 200 to 299; for example, any 2xx is reported as 0 while a 404 is
            // reported as 404.
            code = response.isSuccessful() ? CODE_SUCCESS : response.code();
            return response;
        } catch (IOException ie) {
            // The exception is rethrown after mapping, so callers still see the original failure.
            code = parseExceptionCode(ie, chain.call());
            throw ie;
        } finally {
            reportResultCode(request, code, startTimeMills);
        }

    }

    //解析抛出的异常
    private int parseExceptionCode(IOException ie, Call call) {
        int code;
        // Order matters: timeouts and SSL errors keep their own codes even on a cancelled call,
        // and cancellation is checked before UnknownHostException, so a cancelled call that fails
        // DNS reports -4.
        if (ie instanceof SocketTimeoutException) {
            code = CODE_SOCKET_TIME;
        } else if (ie instanceof SSLException) {
            code = CODE_SSL_EXCEPTION;
        } else if (call.isCanceled()) {
            code = CODE_CANCELED;
        } else if (ie instanceof UnknownHostException) {
            code = CODE_UNKOWN_HOST;
        } else {
            code = CODE_OTHER_IOEXCEPTION;
        }
        return code;
    }

    //通知Hiido服务
    private void reportResultCode(Request request, int code, long startTimeMills) {
        long offsetTimeMills = SystemClock.elapsedRealtime() - startTimeMills;

        //去掉url中的查询参数
        String urlString = request.url().toString();
        int indexOfQuestionMark = urlString.indexOf('?');
        String urlWithoutQuerys = indexOfQuestionMark < 0 ? urlString : urlString.substring(0, indexOfQuestionMark);

        MLog.debug("HttpMonitor", "Http: %s Code: %s Spend: %s", urlWithoutQuerys, code, offsetTimeMills);

        // The elapsed milliseconds and the code as text are sent with the query-free URL.
        HiidoSDK.instance().reportReturnCode(50130, urlWithoutQuerys, offsetTimeMills, String.valueOf(code));
    }
}
