/*
 * A page of materials with the total item count and page count, plus a DataFrom value.
 */
package com.duowan.minivideo.localeditor.entity;

import android.support.annotation.Keep;

import com.yy.network.util.DataFrom;

import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialListRsp implements Serializable {
    public DataFrom dataFrom;
    public int totalCount;
    public int totalPageCount;
    public List<MaterialItem> list;
}
