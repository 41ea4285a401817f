package com.ai.fly.material.home.bean;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

/**
 * PHP vfly/materialList: one page of templates. page is stamped by the view model with the
 * requested page.
 */
public class GetMaterialListRsp implements Serializable {
    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public int page;
        public int totalCount;
        public List<MaterialItem> list;
    }
}
