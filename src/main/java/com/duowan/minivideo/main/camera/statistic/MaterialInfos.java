/*
 * Collects MaterialInfo entries, one per Inspiration in each InspirationList handed to add;
 * isEmpty tells whether any have been gathered yet.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MaterialInfos {
    public List<MaterialInfo> materialInfos = new ArrayList<>();

    /**
     * Appends and never clears, so calling it twice with the same batch stores each material
     * twice.
     */
    public void add(InspirationList inspirationBatch) {
        for (Inspiration inspiration : inspirationBatch.inspirations) {
            MaterialInfo info = new MaterialInfo(inspiration);
            materialInfos.add(info);
        }
    }

    public boolean isEmpty() {
        return materialInfos.isEmpty();
    }
}
