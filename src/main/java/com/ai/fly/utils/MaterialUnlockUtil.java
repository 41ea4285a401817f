/*
 * Decides which unlock conditions apply to a MaterialItem. Bitmask helpers test single flags in
 * bi_required, and the watch-ad check combines the 256 flag with a per-item timestamp kept in
 * preferences. Other checks delegate to the CommOptExtService component, inspect the item's toast
 * list, or match member-type strings against a fixed set.
 */
package com.ai.fly.utils;

import android.app.Activity;

import com.ai.fly.commopt.CommOptExtService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.PreferenceUtils;

public class MaterialUnlockUtil {

    /**
     * Single-bit masks tested against bi_required by the isBitNRequired helpers; as powers of two
     * they combine by addition, e.g. 4 + 256 = 260.
     */
    public static final int BITMAP_4 = 4;
    public static final int BITMAP_16 = 16;
    public static final int BITMAP_256 = 256;
    public static final int BITMAP_512 = 512;


    /**
     * 是否是会员Required
     * {@link MaterialUnlockUtil} 来主动判断是否加锁
     *
     * @see MaterialUnlockUtil
     */
    public static boolean isMemberVipType(String memberType) {
        // Exact, case-sensitive match against four literals; null or any other string gives false.
        return "MEMBER_ONE_YEAR".equals(memberType)
                || "MEMBER_THREE_MONTHS".equals(memberType)
                || "MEMBER_ONE_MONTHS".equals(memberType)
                || "MEMBER".equals(memberType);
    }

    /**
     * 是否是安装App加锁
     * {@link MaterialUnlockUtil} 来主动判断是否加锁
     *
     * @see MaterialUnlockUtil
     */
    public static boolean isAppInstallLocked(Activity activity, MaterialItem itemInfo) {
        // Returns the component's answer for the item's package_name unchanged; itemInfo and its
        // bi_required_ext must be non-null.
        return ComponentRegistry.getComponent(CommOptExtService.class).checkAppInstallUnLock(activity, itemInfo.bi_required_ext.package_name);
    }

    /**
     * 是否是免评论加锁
     * {@link MaterialUnlockUtil} 来主动判断是否加锁
     *
     * @see MaterialUnlockUtil
     */
    public static boolean isCommentLocked(MaterialItem itemInfo) {
        return ComponentRegistry.getComponent(CommOptExtService.class).checkCommentUnLock(itemInfo.bi_id);
    }


    /**
     * 是否是看广告免费加锁
     * {@link MaterialUnlockUtil} 来主动判断是否加锁
     *
     * @see MaterialUnlockUtil
     */
    public static boolean isWatchAdLocked(MaterialItem itemInfo) {
        // Only items flagged with bit 256 can be ad-locked, and the lock lifts for the rest of the
        // day once a timestamp from today is stored under this item's key; e.g. bi_required 260
        // has bit 256 set, so the stored timestamp is compared with now.
        if (isBit256Required(itemInfo)) {
            String free2EditingLocker = "today_watch_ad_lock_" + itemInfo.bi_id;
            String todayTimestamp = PreferenceUtils.getString(free2EditingLocker, "");
            boolean sameDay = DateUtils.INSTANCE.isSameDayTimestamp(todayTimestamp, System.currentTimeMillis() + "");
            return !sameDay;
        }
        return false;
    }

    /**
     * 获取配置的锁的类型
     */
    public static int getDefaultLockType(MaterialItem itemInfo) {
        // Returns 0 for every input; the item is not read.
        return 0;
    }

    /**
     * 获取配置锁等级
     */
    public static int getDefaultLevel(MaterialItem itemInfo) {
        return 0;
    }

    /**
     * 前两个toast是否都是 goods 或 external_ad
     */

    public static boolean hasGoodsToastPair(MaterialItem bean) {
        // Needs show_toast 1 and at least two toast entries whose first two types are each goods
        // or external_ad; later entries are not examined, and bean must be non-null.
        return bean.show_toast == 1
                && bean.toast != null
                && bean.toast.size() > 1
                && ("goods".equals(bean.toast.get(0).type) || "external_ad".equals(bean.toast.get(0).type))
                && ("goods".equals(bean.toast.get(1).type) || "external_ad".equals(bean.toast.get(1).type));
    }

    /**
     * show_toast 为 3 且有toast数据
     */
    public static boolean hasToastMessages(MaterialItem bean) {
        // A null bean, null toast list or empty list all give false.
        return bean != null && bean.show_toast == 3 && bean.toast != null && bean.toast.size() > 0;
    }

    public static boolean isBit4Required(MaterialItem itemInfo) {
        long unlockRequired = itemInfo.bi_required;
        // Example: bi_required 20 (16 + 4) gives 20 & 4 = 4, so true, while isBit256Required gives
        // 20 & 256 = 0, false.
        return (unlockRequired & BITMAP_4) != 0;
    }

    public static boolean isBit16Required(MaterialItem itemInfo) {
        long unlockRequired = itemInfo.bi_required;
        return (unlockRequired & BITMAP_16) != 0;
    }

    public static boolean isBit256Required(MaterialItem itemInfo) {
        long unlockRequired = itemInfo.bi_required;
        return (unlockRequired & BITMAP_256) != 0;
    }

    public static boolean isBit512Required(MaterialItem itemInfo) {
        long unlockRequired = itemInfo.bi_required;
        return (unlockRequired & BITMAP_512) != 0;
    }
}
