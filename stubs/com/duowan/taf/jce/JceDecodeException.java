// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): bytes that can not be decoded.
package com.duowan.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
