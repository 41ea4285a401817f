// Stand-in for the com.zalsaza media SDK's filter id holder (gpuimagefilter.utils.l): the id that marks "no filter",
// and the info a filter reports about an effect it loaded (g.duration: its length in ms, 0 for none).
package com.zalsaza.gpuimagefilter.utils;

public class l {
    public static final int NO_ID = -1;

    public final EffectInfo g = new EffectInfo();

    public static class EffectInfo {
        public int duration;
    }
}
