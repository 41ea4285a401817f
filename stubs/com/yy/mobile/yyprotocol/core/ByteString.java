// Stand-in for the YY protocol's message body holder (com.yy.mobile.yyprotocol.core.ByteString).
package com.yy.mobile.yyprotocol.core;

public class ByteString {
    private byte[] bytes = new byte[0];

    public ByteString() {
    }

    public ByteString(byte[] bytes) {
        setBytes(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }
}
