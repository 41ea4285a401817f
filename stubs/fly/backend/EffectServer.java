// Stand-in for the effect server of com.ai.fly's creation modules (EffectApi of com.bi.minivideo: filter/common,
// dance/common, expression/common, decal/common and the editor entrances' lists such as effect/list?type=1): one
// local HTTPS server that keeps the groups and effects a run adds, with their packages, and answers each list from
// them as EffectRepository's callers parse it ({"code":0,"data":[group{id,name,groupExpandJson,icons|emoticons}]}),
// and serves the packages under /files/. It keeps the requests it is sent. The app reaches it through its own
// effect hosts (https://*.effects.example), com.dorvarex.callme's AR sticker host (https://test.example, whose
// expression/common is the live room's sticker list) and the editor's sticker host (http://stickers.example): the
// JVM's https and http proxy settings point at this server's proxy (plain requests for other hosts go on to the http
// proxy set before it, such as FlyServer's), and the test JVM trusts the certificate it serves
// (javax.net.ssl.trustStore, made by build/prepare.sh).
package fly.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class EffectServer {
    /** The groups of each list (its path, with the type the request names: "effect/list?type=1"), in the order added. */
    private final Map<String, Map<Integer, JsonObject>> lists = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Each request as it came: the list it asked for, its query and its textureSupport header. */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private HttpServer plain;
    private ServerSocket tunnel;
    /** The http proxy set before this server's, which plain requests for other hosts go on to. */
    private String earlierHost;
    private String earlierPort;

    /** Starts on free local ports and routes the JVM's https traffic here through a CONNECT tunnel, and its http traffic. */
    public EffectServer start() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpHandler handler = exchange -> {
            byte[] reply;
            try {
                String path = exchange.getRequestURI().getPath().substring(1);
                if (path.startsWith("files/")) {
                    reply = file(path.substring("files/".length()));
                } else {
                    Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
                    String list = params.containsKey("type") ? path + "?type=" + params.get("type") : path;
                    params.put("list", list);
                    params.put("textureSupport", exchange.getRequestHeaders().getFirst("textureSupport"));
                    requests.add(params);
                    reply = answer(list, (exchange instanceof HttpsExchange ? "https://" : "http://")
                            + exchange.getRequestHeaders().getFirst("Host"));
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        };
        server.createContext("/", handler);
        server.start();
        plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", handler);
        plain.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client), "EffectServer tunnel").start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "EffectServer proxy");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        earlierHost = System.getProperty("http.proxyHost");
        earlierPort = System.getProperty("http.proxyPort", "80");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (earlierHost != null) {
            System.setProperty("http.proxyHost", earlierHost);
            System.setProperty("http.proxyPort", earlierPort);
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        tunnel.close();
        server.stop(0);
        plain.stop(0);
    }

    /** A group of a list ("filter/common", "expression/common", "decal/common", "effect/list?type=1" ...). */
    public synchronized void addGroup(String list, int id, String name, String groupExpandJson) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", name);
        group.addProperty("groupExpandJson", groupExpandJson);
        // the record screen's expression list calls a group's effects emoticons, the other lists icons
        group.add(list.equals("expression/common") ? "emoticons" : "icons", new JsonArray());
        lists.computeIfAbsent(list, k -> new LinkedHashMap<>()).put(id, group);
    }

    /** An effect of a group, with its package (a zip) and its icon, both served; the package by its md5 (returned). */
    public synchronized String addEffect(String list, int groupId, int id, String name, String operationType,
            String expandJson, byte[] zip, byte[] thumb) {
        String md5 = md5(zip);
        files.put(md5 + ".zip", zip);
        files.put(md5 + ".png", thumb);
        JsonObject effect = new JsonObject();
        effect.addProperty("id", id);
        effect.addProperty("name", name);
        effect.addProperty("operationType", operationType);
        effect.addProperty("expandJson", expandJson);
        effect.addProperty("md5", md5);
        effect.addProperty("file", md5);
        JsonObject group = lists.get(list).get(groupId);
        group.getAsJsonArray(group.has("icons") ? "icons" : "emoticons").add(effect);
        return md5;
    }

    /** The requests made for a list. */
    public List<Map<String, String>> requests(String list) {
        List<Map<String, String>> made = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (request.get("list").equals(list)) {
                    made.add(request);
                }
            }
        }
        return made;
    }

    /** The list's groups, each effect with its package's and icon's urls on the host (with its scheme) the request named. */
    private synchronized byte[] answer(String list, String host) {
        Map<Integer, JsonObject> groups = lists.get(list);
        if (groups == null) {
            throw new IllegalArgumentException("no list " + list);
        }
        JsonArray data = new JsonArray();
        for (JsonObject group : groups.values()) {
            JsonObject copy = group.deepCopy();
            for (com.google.gson.JsonElement item : copy.getAsJsonArray(copy.has("icons") ? "icons" : "emoticons")) {
                JsonObject effect = item.getAsJsonObject();
                String file = effect.remove("file").getAsString();
                effect.addProperty("url", host + "/files/" + file + ".zip");
                effect.addProperty("thumb", host + "/files/" + file + ".png");
            }
            data.add(copy);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("message", "");
        result.add("data", data);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            throw new IllegalArgumentException("no file " + name);
        }
        return bytes;
    }

    /**
     * One connection to the JVM's proxy: a CONNECT to an effect host (or callme's sticker host) gets the bytes of
     * its TLS session carried both ways to the HTTPS server; a plain request goes to the plain server (the sticker host) or on to the
     * earlier http proxy (other hosts).
     */
    private void connect(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            String target = null;
            int port = 0;
            if (head.toString().matches("(?s)CONNECT ([^ /]*effects\\.example|test\\.example):443 .*")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                head.setLength(0);
                port = server.getAddress().getPort();
            } else if (head.toString().matches("(?s)[A-Z]+ http://stickers\\.example[:/].*")) {
                port = plain.getAddress().getPort();
            } else if (!head.toString().startsWith("CONNECT ")) {
                if (earlierHost == null) {
                    return; // no http proxy before this one: other hosts are not reached
                }
                target = earlierHost;
                port = Integer.parseInt(earlierPort);
            } else {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket to = target == null ? new Socket(InetAddress.getLoopbackAddress(), port) : new Socket(target, port)) {
                to.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                Thread up = new Thread(() -> pipe(in, to));
                up.start();
                pipe(to.getInputStream(), c);
                up.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client or the server closed the tunnel
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException closed) {
            // the other side is gone
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
