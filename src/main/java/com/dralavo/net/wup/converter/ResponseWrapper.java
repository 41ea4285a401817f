/*
 * Response type that carries both the packet's integer code and its decoded struct.
 */
package com.dralavo.net.wup.converter;

import com.duowan.taf.jce.JceStruct;

public class ResponseWrapper<T extends JceStruct> {
    public int code;
    public T data;
}
