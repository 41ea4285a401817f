/*
 * Turns each Inspiration of an InspirationList into a MaterialInfo and appends them in order to a
 * public list. Repeated add calls accumulate without removing duplicates. The argument must not be
 * null.
 */
package com.bi.minivideo.main.camera.statistic;


import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.main.camera.statistic.MaterialInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MaterialInfos {
    public List<MaterialInfo> materialInfos = new ArrayList<>();

    public void add(InspirationList inspirationList) {
        for (Inspiration inspiration : inspirationList.inspirations) {
            MaterialInfo materialInfo = new MaterialInfo(inspiration);
            materialInfos.add(materialInfo);
        }
    }

    public boolean isEmpty() {
        return materialInfos.isEmpty();
    }
}
