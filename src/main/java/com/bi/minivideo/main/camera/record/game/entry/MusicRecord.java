/*
 * Turns a music id from a RecordGameParam into downloaded files using RxJava chains.
 * getMusicStoreInfo looks the id up through MusicDataRepository on the io scheduler and drops
 * results whose id differs. It then downloads the beat-config file, downloads the music file, and
 * emits MusicDownloadResult progress items, registering the finished music with IMusicStoreCore.
 * getMusicInfoData instead checks whether an already downloaded copy matches the server md5 values
 * and files on disk, and emits notFoundMusicData otherwise.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.http.HttpDownloader;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.utils.StoragePathUtils;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class MusicRecord extends RecordTaskBase<MusicDownloadResult> {
	/**
	 * Shared sentinel emitted by getMusicInfoData when no valid local copy exists; callers can
	 * compare against it by reference.
	 */
	public static final MusicStoreInfoData notFoundMusicData = new MusicStoreInfoData();

	public Observable<MusicDownloadResult> getMusicStoreInfo(RecordGameParam gameParams) {
		// If the returned info has a different id, the filter drops it and the stream completes
		// without emitting.
		return MusicDataRepository.getInstance().getMusicInfoById(gameParams.musicId).subscribeOn(
				Schedulers.io()).filter(musicInfo -> musicInfo.id == gameParams.musicId).flatMap(
				this::fetchMusicInfo).flatMap(this::downloadMusicFile);
	}

	private ObservableSource<? extends MusicStoreInfoData> fetchMusicInfo(MusicInfo musicInfo) throws Exception {
		return downloadBeatConfigData(musicInfo);
	}

	private ObservableSource<? extends MusicDownloadResult> downloadMusicFile(MusicStoreInfoData data) throws Exception {
		return downloadMusic(data);
	}

	public Observable<MusicStoreInfoData> getMusicInfoData(RecordGameParam gameParams) {
		return MusicDataRepository.getInstance().getMusicInfoById(gameParams.musicId).subscribeOn(
				Schedulers.io()).filter(musicInfo -> (musicInfo.id == gameParams.musicId)).flatMap(
				musicInfo -> (ObservableSource<MusicStoreInfoData>) o -> {
					// Looks up the locally stored record for this id to compare against the server
					// info.
					MusicStoreInfoData data = ComponentRegistry.getComponent(IMusicStoreCore.class).getDownloadedMusicInfo(gameParams.musicId);
					if (isDownloadValid(data, musicInfo)) {
						MLog.info("MusicRecord", "getMusicInfo " + musicInfo);
						o.onNext(data);
						o.onComplete();
					} else {
						MLog.info("MusicRecord", "getMusicInfo NOT_FOUND");
						o.onNext(notFoundMusicData);
						o.onComplete();
					}
				}
		);
	}

	/**
	 * All six checks must hold: both md5 values present and equal for music and beat config, and
	 * both files on disk. A blank server md5 makes the copy invalid even if the file exists.
	 */
	private boolean isDownloadValid(MusicStoreInfoData infoData, MusicInfo musicInfo) {
		if (null == infoData || null == musicInfo) {
			return false;
		}

		//md5是否相同
		if (!BlankUtil.isBlank(musicInfo.musicMd5)
				&& musicInfo.musicMd5.equals(infoData.musicMd5)
				&& FileUtil.isFileExist(infoData.musicPath)
				&& !BlankUtil.isBlank(musicInfo.beatConfigMd5)
				&& musicInfo.beatConfigMd5.equals(infoData.beatConfigMd5)
				&& FileUtil.isFileExist(infoData.beatConfigPath)) {

			return true;
		}

		return false;
	}

	private Observable<MusicDownloadResult> downloadMusic(final MusicStoreInfoData data) {
		final String filePath = getMusicFilePath(data);

		// Maps every progress event to a result. Only the finished event with a file sets the path
		// and FINISH state and caches the data. All results share the same mutated data object.
		return HttpDownloader.getInstance().downloadWithProgress2(data.musicUrl, filePath).map(fileInfo -> {
			MLog.debug("MusicRecord", "downloadMusic " + fileInfo.toString());
			if (fileInfo.mIsDone && (fileInfo.mFile != null)) {
				data.musicPath = filePath;
				data.state = IMusicStoreClient.DownLoadState.FINISH;
				ComponentRegistry.getComponent(IMusicStoreCore.class).addCachedMusic(data);
			}

			return new MusicDownloadResult(fileInfo.mProgress, data);
		});
	}

	private String getMusicFilePath(MusicStoreInfoData data) {
		// Uses the last URL path segment as the name, so "a/b/song.mp3" gives "song.mp3"; a URL
		// without a slash falls back to the music name plus ".mp3".
		String fileName = (data.musicUrl.length() > 0 && data.musicUrl.lastIndexOf("/") != -1)
				? data.musicUrl.substring(data.musicUrl.lastIndexOf("/") + 1, data.musicUrl.length())
				: (data.name + ".mp3");
		try {
			String dir = StoragePathUtils.getOrCreateFileInDir("musicstore", fileName);
			return dir;
		} catch (Exception e) {
			MLog.error("MusicRecord", " Can't create data dir", e);
		}

		// When the directory can't be made, the app root directory path is returned in place of a
		// file path.
		return BasicConfig.getInstance().getRootDir().getAbsolutePath();
	}

	private Observable<MusicStoreInfoData> downloadBeatConfigData(final MusicInfo musicInfo) {
		String beatConfigPath = getBeatConfigFilePath(musicInfo);
		// With no beat-config URL, the converted info is emitted directly and nothing is
		// downloaded.
		if (BlankUtil.isBlank(beatConfigPath)) {
			return Observable.create(o -> {
				o.onNext(MusicDataRepository.getInstance().toStoreInfoData(musicInfo));
				o.onComplete();
			});
		} else {
			// After the download, the file's absolute path is stored on the converted data, and
			// the repository is told about the saved beat-config path for this music id.
			return HttpDownloader.getInstance().download2(musicInfo.beatConfigUrl, beatConfigPath).map(file -> {
				MLog.debug("MusicRecord", "downloadBeatConfig " + file.toString());

				MusicStoreInfoData data = MusicDataRepository.getInstance().toStoreInfoData(musicInfo);
				data.beatConfigPath = file.getAbsolutePath();
				MusicDataRepository.getInstance().prefetchBeatConfig(musicInfo.id, beatConfigPath);
				return data;
			});
		}
	}

	/**
	 * Returns null when the URL is blank, which sends downloadBeatConfigData down its no-download
	 * branch. The fallback name is the music name plus ".rs".
	 */
	private String getBeatConfigFilePath(MusicInfo musicInfo) {
		if (BlankUtil.isBlank(musicInfo.beatConfigUrl)) {
			return null;
		} else {

			String fileName = (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1)
					? musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length())
					: (musicInfo.name + ".rs");
			try {
				return StoragePathUtils.getOrCreateFileInDir("beatConfig", fileName);
			} catch (Exception e) {
				MLog.error("MusicRecord", "startDownloadBeatConfig Can't create data dir", e);
			}

			return BasicConfig.getInstance().getRootDir().getAbsolutePath();
		}
	}
}
