package com.duowan.minivideo.wup;

/**
 * The app's WUP start-up settings, registered with WupManager by SodaApplication.
 */
public class WupInitConfig {
}
