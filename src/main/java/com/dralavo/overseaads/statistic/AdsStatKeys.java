/*
 * Holds ad statistics event keys as string constants inside an annotation type, where each
 * constant's value is exactly its own name. Because the retention is SOURCE, the annotation itself
 * is not kept in class files. The constants are compile-time constants, though, so callers get the
 * literal text inlined. The keys are grouped by ad placement (preview set-wallpaper, banner,
 * set-wallpaper, splash, tab list, preview), and each group covers stages such as request, load
 * time, fill, error, display and click.
 */
package com.dralavo.overseaads.statistic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据统计事件 key
 */

@Retention(RetentionPolicy.SOURCE)
public @interface AdsStatKeys {
  // 广告请求耗时
  String PreviewSetWallpaperAdLoadTime = "PreviewSetWallpaperAdLoadTime";
  // 广告显示成功
  String PreviewSetWallpaperAdDisplayed = "PreviewSetWallpaperAdDisplayed";
  // Banner 广告显示成功
  String GpPreviewBannerAdDisplayed = "GpPreviewBannerAdDisplayed";
  // 广告点击
  String PreviewSetWallpaperAdClick = "PreviewSetWallpaperAdClick";
  // 广告请求成功
  String PreviewSetWallpaperAdFill = "PreviewSetWallpaperAdFill";
  // 广告加载失败
  String PreviewSetWallpaperAdError = "PreviewSetWallpaperAdError";

  // Banner 广告请求
  String GpPreviewBannerAdRequest = "GpPreviewBannerAdRequest";
  // Banner 广告请求时间
  String GpPreviewBannerAdLoadTime = "GpPreviewBannerAdLoadTime";
  // Banner 广告请求成功
  String GpPreviewBannerAdFill = "GpPreviewBannerAdFill";
  // Banner 广告请求失败
  String GpPreviewBannerAdError = "GpPreviewBannerAdError";
  // Banner 广告点击
  String GpPreviewBannerAdClick = "GpPreviewBannerAdClick";


  /**
   * Set-wallpaper group with six stages: request, load time, fill, error, displayed and click. The
   * string value is the key that gets reported, so changing the text changes the event name, not
   * just the constant.
   */
  String GpSetWallpaperAdRequest = "GpSetWallpaperAdRequest";
  String GpSetWallpaperAdLoadTime = "GpSetWallpaperAdLoadTime";
  String GpSetWallpaperAdFill = "GpSetWallpaperAdFill";
  String GpSetWallpaperAdError = "GpSetWallpaperAdError";
  String GpSetWallpaperAdDisplayed = "GpSetWallpaperAdDisplayed";
  String GpSetWallpaperAdClick = "GpSetWallpaperAdClick";

  /**
   * Splash group with the same six stages as the set-wallpaper group.
   */
  String GpSplashAdRequest = "GpSplashAdRequest";
  String GpSplashAdLoadTime = "GpSplashAdLoadTime";
  String GpSplashAdFill = "GpSplashAdFill";
  String GpSplashAdError = "GpSplashAdError";
  String GpSplashAdDisplayed = "GpSplashAdDisplayed";
  String GpSplashAdClick = "GpSplashAdClick";

  /**
   * A second splash group with five stages; unlike the group above, it has no displayed key.
   */
  String SplashAdsRequest = "SplashAdsRequest";
  String SplashAdsLoadTime = "SplashAdsLoadTime";
  String SplashAdsFill = "SplashAdsFill";
  String SplashAdsError = "SplashAdsError";
  String SplashAdsClick = "SplashAdsClick";


  String TabListAdsRequest = "TabListAdsRequest";      // tab页面请求广告
  String TabListAdsLoadTime = "TabListAdsLoadTime";//tab页面的广告请求耗时
  String TabListAdsFill = "TabListAdsFill";//tab页面的广告请求成功
  String TabListAdsError = "TabListAdsError";//tab页面的广告请求失败
  String TabListAdsMediaDownloaded = "TabListAdsMediaDownloaded";//tab页面的广告下载成功
  String TabListAdsDisplayed = "TabListAdsDisplayed";     //tab页面的广告展示事件
  String TabListAdsClick = "TabListAdsClick";     //tab页面的广告点击事件


  String PreviewAdsRequest = "PreviewAdsRequest";      // 预览页面请求广告
  String PreviewAdsLoadTime = "PreviewAdsLoadTime";//预览页面的广告请求耗时
  String PreviewAdsFill = "PreviewAdsFill";//预览页面的广告请求成功
  String PreviewAdsError = "PreviewAdsError";//预览页面的广告请求失败
  String PreviewAdsMediaDownloaded = "PreviewAdsMediaDownloaded";//预览页面的广告下载成功
  String PreviewAdsDisplayed = "PreviewAdsDisplayed";     //预览页面的广告展示事件
  String PreviewAdsClick = "PreviewAdsClick";     //预览页面的广告点击事件
  String PreviewAdsClose = "PreviewAdsClose";     //预览页面的广告关闭事件



  String SlashAdsInterstitialDisplayed = "SlashAdsInterstitialDisplayed";     //splashAds的插屏广告展示事件


  /**
   * Request stage of the PreviewSetWallpaper group, whose other stages are declared at the top of
   * the type.
   */
  String PreviewSetWallpaperAdRequest = "PreviewSetWallpaperAdRequest";
}
