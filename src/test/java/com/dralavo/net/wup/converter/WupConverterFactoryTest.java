/*
 * Runs a JDK HttpServer on a free loopback port as a WUP server. Each request body is decoded as a
 * UniPacket and recorded in received. The reply carries the request id and the struct found under
 * "tReq". The test builds FentaLin with WupConverterFactory for "commui" and an interceptor that
 * fills sCountry with "BR". It then makes the echo call and checks both the packet the server saw
 * and the wrapped reply.
 */
package com.dralavo.net.wup.converter;

import static org.junit.Assert.assertEquals;

import com.dralavo.common.ZCOMM.UserId;
import com.duowan.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.FentaLin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WupConverterFactoryTest {

    private HttpServer server;
    private final List<UniPacket> received = new ArrayList<>();

    /** A WUP server that answers each call with the request id as code and the request's struct as result. */
    private String startServer() throws Exception {
        // Port 0 lets the system choose a free port. startServer reads it back to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            UniPacket request = new UniPacket();
            request.decode(body.toByteArray());
            received.add(request);
            UniPacket reply = new UniPacket();
            reply.setServantName(request.getServantName());
            reply.setFuncName(request.getFuncName());
            // Two values are put under an empty name: first the request id, then the echoed
            // struct. The test reads them back as result.code and result.data.
            reply.put("", request.getRequestId());
            reply.put("", request.getByClass("tReq", new UserId()));
            byte[] bytes = reply.encode();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Stops the server after each test so its port is freed; the null check covers a failure
        // before startServer ran.
        if (server != null) server.stop(0);
    }

    @Test
    public void callGoesOutAsWupPacketAndReplyComesBackWrapped() throws Exception {
        FentaLin fentaLin = new FentaLin.Builder()
                .baseUrl(startServer())
                .addConverterFactory(WupConverterFactory.create("commui", new DefaultFieldInterceptor<String>() {
                    @Override
                    public String getFieldName() {
                        return "sCountry";
                    }

                    @Override
                    public String createDefaultValue() {
                        return "BR";
                    }
                }))
                .build();
        UserId id = new UserId();
        id.lUid = 123456789012L;
        id.sGuid = "guid";
        // sCountry starts as null, so a "BR" in the reply can only come from the interceptor's
        // default value.
        id.sCountry = null;

        ResponseWrapper<UserId> result = fentaLin.create(EchoApi.class).echo(id).execute().body();

        // The packet the server decoded shows what went over the wire, apart from what the
        // converter returned.
        UniPacket sent = received.get(0);
        assertEquals("commui", sent.getServantName());
        assertEquals("echo", sent.getFuncName());
        assertEquals(sent.getRequestId(), result.code);
        assertEquals(123456789012L, result.data.lUid);
        assertEquals("guid", result.data.sGuid);
        assertEquals("BR", result.data.sCountry);
    }
}
