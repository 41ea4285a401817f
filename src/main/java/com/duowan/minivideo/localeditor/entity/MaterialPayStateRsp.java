/*
 * A pay-state response that carries a single integer field, exist.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;

public class MaterialPayStateRsp implements Serializable {

    public int exist;
}
