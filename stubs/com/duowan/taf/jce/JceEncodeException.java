// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): a value that can not be encoded.
package com.duowan.taf.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
