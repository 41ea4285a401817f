/*
 * Holds one set of beauty-effect settings: sticker, AR gift and lookup-table paths, smoothing,
 * thin-face and big-eye strengths, and sticker alpha and index. Values are set on the nested
 * builder and copied once into a new object by build(). A field never set keeps the builder
 * default, the string "invalid" or -1. FaceBeautyConsumer skips any field still holding that
 * default, so one render can change a single setting and leave the rest as they were.
 */
package tv.athena.live.component.videoeffect.render;

/**
 * 美颜配置参数
 */
public class EffectRender {
    /**
     * 贴纸文件路径
     */
    public final String stickerDirPath;
    /**
     * AR礼物文件路径
     */
    public final String arGiftDirPath;
    /**
     * 滤镜文件路径
     */
    public final String lookupTablePath;
    /**
     * 磨皮程度
     */
    public final float beautyParam;
    /**
     * 瘦脸程度
     */
    public float thinFaceParam;
    /**
     * 大眼程度
     */
    public float bigEyeParam;
    /**
     * 贴纸透明度与图层
     */
    public final float stickerAlpha;
    /**
     * Only assigned here and in the constructor; the consumers in this document do not read it.
     */
    public final float stickerIndex;

    /**
     * Private, so instances come only from EffectRenderBuilder.build(). It copies a snapshot of
     * the builder's current values, so later builder calls do not reach an object that is already
     * built.
     */
    private EffectRender(EffectRenderBuilder builder) {
        stickerDirPath = builder.stickerDirPath;
        lookupTablePath = builder.lookupTablePath;
        beautyParam = builder.beautyParam;
        thinFaceParam = builder.thinFaceParam;
        arGiftDirPath = builder.arGiftDirPath;
        bigEyeParam = builder.bigEyeParam;
        stickerAlpha = builder.stickerAlpha;
        stickerIndex = builder.stickerIndex;
    }

    @Override
    public String toString() {
        return "EffectRender{" +
                "stickerDirPath='" + stickerDirPath + '\'' +
                ", arGiftDirPath='" + arGiftDirPath + '\'' +
                ", lookupTablePath='" + lookupTablePath + '\'' +
                ", beautyParam=" + beautyParam +
                ", thinFaceParam=" + thinFaceParam +
                ", bigEyeParam=" + bigEyeParam +
                '}';
    }

    /**
     * Chained setters that each return this. The defaults "invalid" and -1 stand for "not set", so
     * a setter has to be called for a value to be applied.
     */
    public static class EffectRenderBuilder {
        //配置参数
        private String stickerDirPath = "invalid";
        private String arWatermarkDirPath = "invalid";
        private String arGiftDirPath = "invalid";
        private String lookupTablePath = "invalid";
        private float beautyParam = -1;
        private float bigEyeParam = -1;
        private float thinFaceParam = -1;
        private float spareParam = -1;
        private float stickerAlpha = -1;
        private float stickerIndex = -1;

        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * renders that differ step by step.
         */
        public EffectRender build() {
            return new EffectRender(this);
        }

        public EffectRenderBuilder setStickerDirPath(String stickerDirPath) {
            this.stickerDirPath = stickerDirPath;
            return this;
        }

        /**
         * Stored into stickerAlpha. The name leaves out "sticker", but it sets the same value
         * described above the field.
         */
        public EffectRenderBuilder setAlpha(float stickerAlpha) {
            this.stickerAlpha = stickerAlpha;
            return this;
        }

        /**
         * Stored into stickerIndex, the sticker layer given next to the alpha.
         */
        public EffectRenderBuilder setIndex(float stickerIndex) {
            this.stickerIndex = stickerIndex;
            return this;
        }

        public EffectRenderBuilder setLookupTablePath(String lookupTablePath) {
            this.lookupTablePath = lookupTablePath;
            return this;
        }

        public EffectRenderBuilder setBeautyParam(float beautyParam) {
            this.beautyParam = beautyParam;
            return this;
        }

        public EffectRenderBuilder setBigEyeParam(float bigEyeParam) {
            this.bigEyeParam = bigEyeParam;
            return this;
        }

        public EffectRenderBuilder setThinFaceParam(float thinFaceParam) {
            this.thinFaceParam = thinFaceParam;
            return this;
        }
    }

}
