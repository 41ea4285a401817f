// Stand-in for the YY network SDK's WUP client (com.yy.network.wup.WupClient): a call posts the
// request as a version-3 UniPacket to the WUP address set with setUrl and reads the answer packet.
// With no address set, or when the server can't be reached, the result is NET_ERROR. Results reach
// the main thread.
package com.yy.network.wup;

import android.os.Handler;
import android.os.Looper;

import com.duowan.jce.wup.UniPacket;
import com.yy.network.util.CachePolicy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WupClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static volatile String url;

    private final WupRequest request;

    private WupClient(WupRequest request) {
        this.request = request;
    }

    public static void setUrl(String wupUrl) {
        url = wupUrl;
    }

    public static WupClient newCall(WupRequest request) {
        return new WupClient(request);
    }

    public void enqueue(CachePolicy policy, WupCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            WupResult result = call();
            main.post(() -> callback.onResponse(result));
        });
    }

    private WupResult call() {
        if (url == null) {
            return new WupResult(ResponseCode.NET_ERROR);
        }
        try {
            UniPacket packet = new UniPacket();
            packet.useVersion3();
            packet.setServantName(request.getServantName());
            packet.setFuncName(request.getFuncName());
            packet.put("tReq", request.getRequest());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(packet.encode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            UniPacket answer = new UniPacket();
            answer.useVersion3();
            answer.decode(body.toByteArray());
            WupResult result = new WupResult(ResponseCode.SUCCESS);
            result.put(request.getClass(), answer.getByClass("", 0), answer.getByClass("tRsp", request.newResponse()));
            return result;
        } catch (Exception e) {
            return new WupResult(ResponseCode.NET_ERROR);
        }
    }
}
