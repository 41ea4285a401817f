// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): raw data held as it is.
package com.yy.mobile.file;

public class DefaultFileResponseData implements FileResponseData {
    private final Object data;

    public DefaultFileResponseData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
