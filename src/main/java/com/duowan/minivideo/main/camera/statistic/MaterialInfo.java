/*
 * Reporting copy of an Inspiration that keeps only id, name, stage and type, leaving out the
 * thumbnail and the startPts/endPts span.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MaterialInfo {
    public String id = "";
    public String name = "";
    public int stage = 0;
    public int type = 0;

    public MaterialInfo(Inspiration inspiration) {
        this.id = inspiration.id;
        this.name = inspiration.name;
        this.stage = inspiration.stage;
        this.type = inspiration.type;
    }
}
