package com.ai.fly.material.home.bean;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

/**
 * The data of PHP vfly/searchMaterial: one page of matching templates.
 */
public class SearchMaterialRsp implements Serializable {
    public int totalPageCount;
    public List<MaterialItem> list;
}
