// Stand-in for the transvod player SDK (com.yy.transvod): how a url is fetched.
package com.yy.transvod.yyplayer;

public class UrlOption {
    public enum UrlProto { URL_PROTO_HTTP, URL_PROTO_QUIC, URL_PROTO_LOCAL }

    public final UrlProto proto;

    public UrlOption(UrlProto proto) {
        this.proto = proto;
    }
}
