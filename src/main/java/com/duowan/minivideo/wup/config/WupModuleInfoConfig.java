package com.duowan.minivideo.wup.config;

/**
 * The app's WUP module description, registered with WupManager by SodaApplication.
 */
public class WupModuleInfoConfig {
}
