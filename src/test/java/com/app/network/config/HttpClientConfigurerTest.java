package com.app.network.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.http.OkhttpClientMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The app's start registers the modules' clients; each adds its common headers or parameters. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientConfigurerTest {

    /** Sends a GET through the client of that key; the last interceptor keeps the request and answers it. */
    private static Request send(int key) throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(key).newBuilder()
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        client.newCall(new Request.Builder().url("http://video-api.example/list?page=1").build()).execute().close();
        return sent.get();
    }

    @Test
    public void clientsCarryTheCommonHeadersAndParameters() throws Exception {
        Request stream = send(4);
        assertTrue(stream.header("X-traceid"), stream.header("X-traceid").matches("[0-9a-f]{32}"));
        assertEquals("US", stream.header("X-server-country"));
        assertNotNull(stream.header("X-uid"));

        Request timeout = send(7);
        assertEquals("1", timeout.header("stype"));
        assertEquals("product", timeout.header("X-Server-Env"));

        // key 6 is built with HeaderInterceptor(true): a GET also gets the os and version parameters
        Request uncached = send(6);
        assertEquals("android", uncached.url().queryParameter("os"));
        assertEquals("1", uncached.url().queryParameter("page"));
        assertNotNull(uncached.header("Dw-Pkg"));
    }

    /** A phone whose model name is not ASCII still sends its requests, with the name URL-encoded. */
    @Test
    public void aModelNameOutsideAsciiIsSentEncoded() throws Exception {
        ShadowBuild.setModel("\u5c0f\u7c73 8");
        assertEquals("%E5%B0%8F%E7%B1%B3+8", send(7).header("machine"));
        assertEquals("%E5%B0%8F%E7%B1%B3+8", send(4).header("X-machine"));
    }
}
