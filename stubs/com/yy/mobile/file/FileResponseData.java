// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): the raw data a request produced.
package com.yy.mobile.file;

public interface FileResponseData {
    Object getData();
}
