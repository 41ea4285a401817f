/*
 * A response that holds a list of recommended MaterialItem entries.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;
import java.util.List;

public class MaterialRecommendListRsp implements Serializable {
    public List<MaterialItem> list;
}
