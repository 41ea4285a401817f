/*
 * Defines a fixed set of eight push platforms as typed constants, each holding a numeric code and
 * a label that toString returns. Each constructor call also stores the new instance in a shared
 * array at its ordinal slot.
 */
package com.ai.fly.base.wup.ZCOMM;

/**
 * 推送平台定义
 */
public final class PushPlatform {
    
    /**
     * Must be declared before the constants, because static initializers run in textual order and
     * each constant's constructor writes into this array. Its size of 8 covers ordinals 0 to 7, so
     * a constant with ordinal 8 would throw during class initialization.
     */
    private static PushPlatform[] items = new PushPlatform[8];
    
    /**
     * 苹果的APNS推送平台
     */
    public static final PushPlatform IOS = new PushPlatform(0, 1, "E_PUSH_PLAT_IOS");
    
    /**
     * 百度的推送平台
     */
    public static final PushPlatform BAIDU = new PushPlatform(1, 2, "E_PUSH_PLAT_BAIDU");
    
    /**
     * 小米的推送平台
     */
    public static final PushPlatform MI = new PushPlatform(2, 3, "E_PUSH_PLAT_MI");
    
    /**
     * 友盟的推送平台
     */
    public static final PushPlatform UMENG = new PushPlatform(3, 4, "E_PUSH_PLAT_UMENG");
    
    /**
     * 华为的推送平台
     */
    public static final PushPlatform HUAWEI = new PushPlatform(4, 5, "E_PUSH_PLAT_HW");
    
    /**
     * Google推送平台
     */
    public static final PushPlatform GOOGLE = new PushPlatform(5, 6, "E_PUSH_PLAT_GOOGLE");
    
    /**
     * OPPO推送平台
     */
    public static final PushPlatform OPPO = new PushPlatform(6, 7, "E_PUSH_PLAT_OPPO");
    
    /**
     * VIVO推送平台
     */
    public static final PushPlatform VIVO = new PushPlatform(7, 8, "E_PUSH_PLAT_VIVO");
    
    private int code;
    private String label = new String();
    
    /**
     * Across the constants, code is always the ordinal plus one; HUAWEI, for example, has ordinal
     * 4 and code 5.
     */
    private PushPlatform(int ordinal, int code, String label) {
        this.label = label;
        this.code = code;
        items[ordinal] = this;
    }
    
    @Override
    public String toString() {
        return this.label;
    }
}
