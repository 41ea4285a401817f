/*
 * Holds one shared Gson instance, built once at class load, for reuse.
 */
package com.yy.bi.videoeditor;

public class GsonConfig {

    public static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder()
            .d()
            .c()
            .e();

}
