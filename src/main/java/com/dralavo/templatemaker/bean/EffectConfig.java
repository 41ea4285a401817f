/*
 * Immutable description of one effect slot in a template: the inner and outer transforms, an
 * optional input media path and type, and the effect item. It is built through Builder. Builder
 * can also start from an existing config, to make a changed copy.
 */
package com.dralavo.templatemaker.bean;

import com.bi.basesdk.pojo.InputBean;

import java.util.Arrays;

public class EffectConfig {
    public final EffectTransformInfo inner;
    public final EffectTransformInfo outer;

    public final String inputPath;
    /**
     * Holds EffectInputType codes; stays NONE unless setInput was called.
     */
    public final int inputType;// IMAGE = 1, VIDEO = 2

    public final EffectItem item;

    private EffectConfig(Builder builder) {
        inner = builder.inter;
        outer = builder.outer;
        inputPath = builder.inputPath;
        inputType = builder.inputType;
        item = builder.item;
    }

    public static class Builder {

        /**
         * Copied into the inner field by the private constructor.
         */
        private EffectTransformInfo inter;
        private EffectTransformInfo outer;
        private String inputPath;
        private int inputType = EffectInputType.NONE;
        private EffectItem item;

        public Builder() {

        }

        /**
         * Transforms are copied into new objects, so editing them leaves the source config
         * unchanged; the EffectItem reference is shared with the source. A null source transform
         * becomes one with the default values.
         */
        public Builder(EffectConfig config) {
            inputPath = config.inputPath;
            inputType = config.inputType;
            item = config.item;
            inter = new EffectTransformInfo(config.inner);
            outer = new EffectTransformInfo(config.outer);
        }


        public Builder setInnerTransformInfo(EffectTransformInfo inter) {
            this.inter = inter;
            return this;
        }

        public Builder setOuterTransformInfo(EffectTransformInfo outer) {
            this.outer = outer;
            return this;
        }

        public Builder setEffectItem(EffectItem item) {
            this.item = item;
            return this;
        }

        public Builder setInput(String path, int type) {
            this.inputPath = path;
            this.inputType = type;
            return this;
        }

        /**
         * Without an effect item, build stores a default one in the builder that supports video
         * and has one image input at "/default.png". Later builds from this builder reuse that
         * same default item.
         */
        public EffectConfig build() {
            if (item == null) {
                item = new EffectItem();
                item.setSupportVideo(1);

                InputBean inputBean = new InputBean();
                inputBean.type = "image";
                inputBean.path = "/default.png";

                item.setInputList(Arrays.asList(inputBean));
            }

            return new EffectConfig(this);
        }
    }


}
