package com.dralavo.templatemaker.bean;

/**
 * One effect applied in a template session: the config it was applied with, the filter wrapper
 * that holds it on the player, and the input path after segmentation.
 */
public class EffectContext {
    public EffectConfig config;
    public EffectWrapper wrapper;
    public String processedInputPath;
}
