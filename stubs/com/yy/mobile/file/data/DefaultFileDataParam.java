// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file.data): a file named key in folder dir.
package com.yy.mobile.file.data;

public class DefaultFileDataParam implements FileDataParam {
    private final String dir;
    private final String key;

    public DefaultFileDataParam(String dir, String key) {
        this.dir = dir;
        this.key = key;
    }

    @Override
    public String getDataDir() {
        return dir;
    }

    @Override
    public String getDataKey() {
        return key;
    }
}
