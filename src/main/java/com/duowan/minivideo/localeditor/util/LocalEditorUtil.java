package com.duowan.minivideo.localeditor.util;

import android.os.Build;
import android.text.TextUtils;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.localeditor.entity.MaterialItem;

/**
 * The local editor's pay rules: which template needs the subscription or a single purchase, and
 * the subscription and purchase states that the billing answers leave in the preferences.
 */
public final class LocalEditorUtil {
    private static final String KEY_SUBSCRIBED = "local_editor_subscribed";
    private static final String KEY_PAY_STATE = "local_editor_pay_state_";
    private static final String KEY_PAY_STATE_CACHED = "local_editor_pay_state_cached";

    private LocalEditorUtil() {
    }

    /** The template editor needs the platform's media muxer (API 18). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** Templates are unlocked by the subscription when the remote config turns it on. */
    public static boolean isSubscriptionEnabled() {
        return SodaConfig.getInstance().getBoolean("subscription_enabled", false);
    }

    public static void setSubscribed(boolean subscribed) {
        CommonPref.instance().putBoolean(KEY_SUBSCRIBED, subscribed);
    }

    public static void saveSubscribed(boolean subscribed) {
        setSubscribed(subscribed);
    }

    public static boolean isVipUser() {
        return CommonPref.instance().getBoolean(KEY_SUBSCRIBED, false);
    }

    /** A subscriber pays nothing more. */
    public static boolean noPaymentRequired() {
        return isVipUser();
    }

    /** A priced template: unlocked by the subscription where it is on, else bought alone. */
    private static boolean isPriced(MaterialItem item) {
        return item != null && item.gp_price > 0;
    }

    public static boolean needSubscription(MaterialItem item) {
        return isPriced(item) && isSubscriptionEnabled();
    }

    public static boolean needPurchase(MaterialItem item) {
        return isPriced(item) && !isSubscriptionEnabled() && !TextUtils.isEmpty(item.sku_id);
    }

    public static boolean isPayWithAd(MaterialItem item) {
        return needSubscription(item);
    }

    public static boolean isPayWithoutAd(MaterialItem item) {
        return needPurchase(item);
    }

    /** An operating ad card: it opens its action link instead of the editor. */
    public static boolean isOperatingAd(MaterialItem item) {
        return item != null && MaterialItem.TYPE_AD.equals(item.type);
    }

    /** Keeps the server's answer for one template: 1 bought, 0 not bought. */
    public static void savePayState(String biId, int state) {
        CommonPref.instance().putInt(KEY_PAY_STATE + biId, state);
        CommonPref.instance().putBoolean(KEY_PAY_STATE_CACHED, true);
    }

    /** Whether any template's pay state has been answered yet. */
    public static boolean isPayStateCached() {
        return CommonPref.instance().getBoolean(KEY_PAY_STATE_CACHED, false);
    }

    public static boolean isPurchased(MaterialItem item) {
        return item != null && CommonPref.instance().getInt(KEY_PAY_STATE + item.bi_id, 0) == 1;
    }

    public static boolean isMaterialPurchased(MaterialItem item) {
        return isPurchased(item);
    }

    /** The template's pay state has not been asked of the server yet. */
    public static boolean needCheckPurchase(MaterialItem item) {
        return needPurchase(item) && !CommonPref.instance().contains(KEY_PAY_STATE + item.bi_id);
    }
}
