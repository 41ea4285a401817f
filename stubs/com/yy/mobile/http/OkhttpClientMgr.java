// Stand-in for the com.yy.mobile framework's OkhttpClientMgr: a registry of OkHttp clients by key. Each key's client
// is built once from the configuration registered for it (or plain, if none was), and then shared.
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkhttpClientMgr {
    /** Builds the client of one key from a fresh builder. */
    public interface ClientConfig {
        OkHttpClient config(OkHttpClient.Builder builder);
    }

    private static final OkhttpClientMgr INS = new OkhttpClientMgr();
    private final Map<Integer, ClientConfig> configs = new HashMap<>();
    private final Map<Integer, OkHttpClient> clients = new HashMap<>();

    public static OkhttpClientMgr getIns() {
        return INS;
    }

    public synchronized void initOkHttpClient(int key, ClientConfig config) {
        configs.put(key, config);
        clients.remove(key);
    }

    public synchronized OkHttpClient getOkHttpClient(int key) {
        OkHttpClient client = clients.get(key);
        if (client == null) {
            ClientConfig config = configs.get(key);
            client = config != null ? config.config(new OkHttpClient.Builder()) : new OkHttpClient();
            clients.put(key, client);
        }
        return client;
    }
}
