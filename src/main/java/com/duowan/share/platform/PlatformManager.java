/*
 * Maps each PlatformDef to a ShareSDK Platform and caches it per PlatformManager, so repeated
 * lookups of one target return the same object.
 */
package com.duowan.share.platform;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

import java.util.EnumMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;
import cn.sharesdk.youtube.Youtube;

/**
 * The ShareSDK platform of each share target; one instance each, made on first use. Targets that
 * ShareSDK does not serve give null.
 */
public class PlatformManager {
    /**
     * EnumMap keyed by PlatformDef; only non-null platforms are stored, and it is read and written
     * only inside the synchronized getPlatform.
     */
    private final Map<PlatformDef, Platform> platforms = new EnumMap<>(PlatformDef.class);

    /**
     * Synchronized so two threads asking for the same target at once cannot both create it; the
     * first lookup builds the platform and later ones read the cache.
     */
    public synchronized Platform getPlatform(PlatformDef def) {
        if (def == null) {
            return null;
        }
        Platform p = platforms.get(def);
        if (p == null) {
            p = create(def);
            // A target that create does not serve is not cached, so each later call runs create
            // again and again gets null.
            if (p != null) {
                platforms.put(def, p);
            }
        }
        return p;
    }

    private static Platform create(PlatformDef def) {
        switch (def) {
            case Facebook:
                return new Facebook();
            case Google:
                return new GooglePlus();
            case Instagram:
                return new Instagram();
            case Twitter:
                return new Twitter();
            case WhatsApp:
                return new WhatsApp();
            case Youtube:
                return new Youtube();
            case SinaWeibo:
                return new SinaWeibo();
            case QQ:
                return new QQ();
            case QZone:
                return new QZone();
            case Wechat:
                return new Wechat();
            case WechatMoments:
                return new WechatMoments();
            // Any PlatformDef constant without a case above lands here and yields null.
            default:
                return null;
        }
    }
}
