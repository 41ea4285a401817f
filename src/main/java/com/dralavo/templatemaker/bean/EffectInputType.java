/*
 * Integer codes for an effect slot's input media, used by EffectConfig.
 */
package com.dralavo.templatemaker.bean;

public interface EffectInputType {
    int NONE = 0;
    int IMAGE = 1;
    int VIDEO = 2;
}
