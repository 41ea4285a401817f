// Stand-in for the transvod downloader SDK (com.yy.transvod): the Cronet (QUIC) settings, kept as given.
package com.yy.transvod.download;

public class CronetConfig {
    public final String config;

    public CronetConfig(String config) {
        this.config = config;
    }
}
