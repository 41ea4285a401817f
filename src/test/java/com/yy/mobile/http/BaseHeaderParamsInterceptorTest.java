/*
 * Sends a real OkHttp call through BaseHeaderParamsInterceptor, followed by a last interceptor
 * that captures the request it receives and answers locally, so nothing leaves the process. The
 * captured request is what the header interceptor passed on, and the assertions read its headers
 * and compare them with the caller's untouched request.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Every request leaves with the app, device and locale headers; the caller's request is left as it was. */
@RunWith(RobolectricTestRunner.class)
public class BaseHeaderParamsInterceptorTest {

    @Test
    public void addsCommonHeaders() throws Exception {
        // The app context is set before the first request, and an hdid is stored in CommonPref
        // under the interceptor's key, so the hdid and DW_HD headers can both be checked against
        // "hd-42".
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CommonPref.instance().putString(BaseHeaderParamsInterceptor.HIIDO_HDID_PREF_KEY, "hd-42");
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BaseHeaderParamsInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build();
                })
                .build();
        Request original = new Request.Builder().url("http://localhost/a").build();
        Response response = client.newCall(original).execute();

        assertEquals("ok", response.body().string());
        assertEquals("hd-42", sent.get().header("hdid"));
        assertEquals("hd-42", sent.get().header(BaseHeaderParamsInterceptor.DW_HD));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get().header(BaseHeaderParamsInterceptor.DW_PKG));
        assertNotNull(sent.get().header("timeZone"));
        // OkHttp requests are immutable, so added headers go on a rebuilt request, and the
        // caller's instance has no hdid.
        assertNull(original.header("hdid"));
    }
}
