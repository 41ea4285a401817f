/*
 * Sends analytics events for the music screens through two channels. Most methods put string
 * fields such as fromSrc, musicId, tabId and the current country into a map and hand it to
 * StatisticsManager.onEvent, with an event-specific name and "musicContent" as the second
 * argument. The rest fill generic key1 and key2 slots and call
 * IHiidoStatisticCore.sendEventStatistic with the logged-in uid and two digit-string ids.
 * toMusicFromCode turns a source tag into a short digit code for callers. No state is kept, and
 * every call looks up its services and the country afresh.
 */
package com.bi.musicstore.music;

import android.text.TextUtils;

import com.ai.fly.base.service.CommonService;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import tv.athena.core.axis.ServiceAxis;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐相关的Report事件数据集合
 */
public class MusicReporter {
	/**
	 * 音乐素材播放点击
	 */
	public static void reportMusicPlayClick(String fromSrc,String musicName){
		HashMap<String,String> values = new HashMap<String,String>();
		// The key is musicId, but the value stored is the music name passed by the caller.
		values.put("musicId", musicName);
		values.put("fromSrc",fromSrc);
		// Country is read from CommonService on every call instead of being cached, so each event
		// carries the value current at send time.
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicPlayClick", "musicContent", values);
	}

	/**
	 * 音乐搜索界面播放点击
	 */
	public static void reportSearchPlayClick(String fromSrc,String musicName){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("musicId", musicName);
		values.put("fromSrc",fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSearchPlayClick", "musicContent", values);
	}

	/**
	 * 音乐搜索按钮点击
	 */
	public static void reportSearchButtonClick(String searchKey, boolean hasResult){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("searchStr", searchKey);
		// The flag is sent as the literal strings "true" or "false", since the map holds only
		// strings.
		values.put("haveResult", hasResult?"true":"false");
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSearchBtnClick", "musicContent", values);
	}

	/**
	 * 音乐搜索结果页点击
	 */
	public static void reportSearchPageClick(){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSearchPageClick", "musicContent", values);
	}

	/**
	 * 音乐搜索使用点击
	 */
	public static void reportSearchUseClick(String fromSrc,String musicName,String tabName){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("TabId", tabName);
		values.put("musicIdId", musicName);
		values.put("fromSrc",fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSearchUseClick", "musicContent", values);
	}

	/**
	 * 音乐搜索裁剪点击
	 */
	public static void reportSearchCutClick(String fromSrc,String tabName,String musicName){
		// Parameters arrive as fromSrc, tabName, musicName, unlike reportSearchUseClick and
		// reportMusicUseClick, which take musicName before tabName; swapping them at a call site
		// would file the tab under musicId.
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("tabId", tabName);
		values.put("musicId", musicName);
		values.put("fromSrc",fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSearchCutClick", "musicContent", values);
	}

	/**
	 * 音乐素材分类条点击
	 */
	public static void reportNavTabClick(String fromSrc,String tabName){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("tabId", tabName);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		values.put("fromSrc", fromSrc);
		StatisticsManager.getInstance().onEvent("MusicNavTabClick", "musicContent", values);
	}

	/**
	 * 音乐素材列表使用点击
	 */
	public static void reportMusicUseClick(String fromSrc,String musicName,String tabName){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("tabId", tabName);
		values.put("musicId", musicName);
		values.put("fromSrc",fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicUseClick", "musicContent", values);
	}

	/**
	 * 音乐素材列表裁剪点击
	 */
	public static void reportMusicCutClick(String fromSrc,String tabName,String musicName){
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("tabId", tabName);
		values.put("musicId", musicName);
		values.put("fromSrc",fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicCutClick", "musicContent", values);
	}

	/** 开始搜索 */
	public static void reportSearchStart(String keyword) {
		// A raw Map is used, so values are not type-checked; the search keyword goes in the
		// generic key1 slot.
		Map tempMap = new HashMap<String, String>();
		tempMap.put("key1", keyword);
		// Search start and end share the first id "20503" and differ only in the second, "0004"
		// here and "0003" in reportSearchEnd.
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "20503", "0004", tempMap);
	}

	/**
	 * 本地音乐裁减界面
	 *
	 * @param from 页面
	 * @param musicTitle 音乐名称
	 */
	public static void reportLocalMusicCutClick(String from, String musicTitle) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("fromSrc", from);
		values.put("musicName", musicTitle);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicLocalCutClick", "musicContent", values);
	}

	/**
	 * Sends the same three fields as reportLocalMusicCutClick, with the title under musicName, but
	 * under the event name "MusicLocalUseClick".
	 */
	public static void reportLocalMusicUseClick(String from, String musicTitle) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("fromSrc", from);
		values.put("musicName", musicTitle);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicLocalUseClick", "musicContent", values);
	}

	/** 结束搜索 */
	public static void reportSearchEnd(String keyword) {
		Map tempMap = new HashMap<String, String>();
		tempMap.put("key1", keyword);
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "20503", "0003", tempMap);
	}

	/**
	 * Maps a known source tag to a one-digit code: music_from_record 1, music_from_edit 2,
	 * music_from_main 3, edit_music_from_edit 4, music_from_push 5, music_from_template_maker 6.
	 * Any other tag, including "music_from_template", yields an empty string; for example
	 * "music_from_edit" gives "2".
	 */
	public static String toMusicFromCode(String fromSrc) {
		String code = "";
		// A switch on a String throws NullPointerException when fromSrc is null, so callers must
		// pass a non-null tag.
		switch (fromSrc) {
			case "music_from_main":
				code = "3";
				break;
			case "music_from_edit":
				code = "2";
				break;
			case "music_from_record":
				code = "1";
				break;
			case "edit_music_from_edit":
				code = "4";
				break;
			case "music_from_push":
				code = "5";
				break;
			case "music_from_template_maker":
				code = "6";
				break;
		}
		return code;
	}

	/**
	 * 进入模板查看热门音乐
	 */
	public static void reportTemplateMusicEntry(String from) {
		// The code defaults to "1" and becomes "2" only when from equals "music_from_template"
		// ignoring case, so null, empty or any other source reports "1".
		String code = "1";
		if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("music_from_template")) {
			code = "2";
		}
		Map tempMap = new HashMap<String, String>();
		tempMap.put("key1", code);
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110", "0001", tempMap);

	}

	/**
	 * 点击选择热门音乐
	 */
	public static void reportMusicSelect(String fromSrc) {
		Map tempMap = new HashMap<String, String>();
		tempMap.put("key1", fromSrc);
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110", "0002", tempMap);

	}

	/**
	 * 选中的模板音乐和热门音乐绑定
	 */
	public static void reportMusicPairEvent(String musicName, String templateName) {
		Map tempMap = new HashMap<String, String>();
		tempMap.put("key1", musicName);
		tempMap.put("key2", templateName);
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110", "0004", tempMap);
	}

	/**
	 * 声音数据量统计事件
	 */
	public static void reportMusicCounts(int musicDowns, int soundEffectDownloads) {
		Map tempMap = new HashMap<String, String>();
		// Both counts become decimal strings by concatenation with an empty string, so 12 and 0
		// are sent as "12" and "0".
		tempMap.put("key1", musicDowns + "");
		tempMap.put("key2", soundEffectDownloads + "");
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110", "0005", tempMap);
	}


	/**
	 * 点击音乐分类导航: the nav id and its 1-based position.
	 */
	public static void reportNavClick(int navId, int position) {
		Map tempMap = new HashMap<String, String>();
		// Both ints are sent as decimal strings as given; no offset is applied, so position must
		// already be in the form the event expects.
		tempMap.put("key1", String.valueOf(navId));
		tempMap.put("key2", String.valueOf(position));
		// Events under "14110" differ only in the second id: template entry 0001, music select
		// 0002, nav click 0003, pairing 0004, counts 0005.
		ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110", "0003", tempMap);
	}

	/**
	 * 本地音乐选中使用
	 */
	public static void reportMusicSelected(String fromSrc, String musicName) {
		// Same field set as reportMusicPlayClick, sent under the "MusicSelected" event name.
		HashMap<String,String> values = new HashMap<String,String>();
		values.put("musicId", musicName);
		values.put("fromSrc", fromSrc);
		values.put("country", ComponentRegistry.getComponent(CommonService.class).getCountry());
		StatisticsManager.getInstance().onEvent("MusicSelected", "musicContent", values);
	}
}
