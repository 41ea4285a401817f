/*
 * Downloads a list of files in parallel by building one observable per url/path pair through
 * DownloaderFacade.downloadObservable. These are merged with mergeDelayError, so one failure does
 * not stop the others, and the last event of each is collected into a list. Per-file events update
 * successList, failedList and a progress map on the main thread. After each event an aggregate
 * FileListResult with status 0 is pushed to callback. When every file succeeds, the collected list
 * produces a status 1 result. If any file fails, the merged error produces status 2 with the
 * success and failure lists. cancel sets a flag that suppresses progress updates and disposes the
 * merged subscription.
 */
package com.dralavo.storage.downloader.net;

import android.util.Pair;

import com.dralavo.arch.observable.AsyncMultiCall;
import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.FileListResult;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.RequestResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件列表下载Call工具，使用非线程的并发下载模式来进行文件列表下载
 */
public class MultiFileDownloadCall implements AsyncMultiCall<FileListResult>
{
	/** 要下载的文件Url列表*/
	public final List<String> urls;

	/** 下载后保存的文件地址*/
	public final List<String> filePaths;

	/** 回调*/
	public final DownloadCallback downloader;

	/** 回调*/
	public Callback<FileListResult> callback;

	public List<RequestResult> successList = new ArrayList<>();
	public List<RequestResult> failedList = new ArrayList<RequestResult>();
	/**
	 * Keyed by each file's Pair; a 0 to 1 fraction per file, summed with equal weights in
	 * updateProgress.
	 */
	private Map<Object, Float> progressMap = new ConcurrentHashMap<>();
	private Disposable disposable;
	/**
	 * Only ever raised, via Math.max, so the reported overall progress never goes backwards.
	 */
	private float totalProgress = 0f;
	private volatile boolean canceled = false;

	public MultiFileDownloadCall(List<String> urls, List<String> filePaths, DownloadCallback downloader)
	{
		this.urls = urls;
		this.filePaths = filePaths;
		this.downloader = downloader;
	}

	@Override
	public void enqueue(Callback<FileListResult> callback)
	{
		this.callback = callback;
		List<Observable<RequestResult>> obList = new ArrayList<>();
		// urls and filePaths are read by the same index, so filePaths must be at least as long as
		// urls or get throws from enqueue.
		for (int i=0; i < this.urls.size(); ++i)
		{
			final String url = this.urls.get(i);
			final String filePath = this.filePaths.get(i);
			// android.util.Pair compares by contents, so two identical url/path entries share one
			// progress key.
			final Pair pair = new Pair(url, filePath);
			obList.add(DownloaderFacade.downloadObservable(url, filePath)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Consumer<RequestResult>() {
					@Override
					public void accept(RequestResult requestResult) throws Exception
					{
						// 回调进度
						if (requestResult.status == 0)
						{
							if (downloader != null)
							{
								downloader.onLoading(pair, requestResult);
							}
						}
						// 回调成功
						else if (requestResult.status == 1)
						{
							if (downloader != null)
							{
								downloader.onSuccess(pair, requestResult);
							}
							successList.add(requestResult);
						}
						if (!isCanceled())
						{
							// 更新总进度
							totalProgress = Math.max(totalProgress, updateProgress(pair, requestResult.total > 0
								? requestResult.progress * 1.0f / requestResult.total
								: (requestResult.status == 1 ? 1f : 0f)));
							FileListResult result = new FileListResult(0, getTotalCount(), totalProgress, successList, failedList);
							callback.onNext(result);
						}
					}
				})
				// 下载失败时放入到Failed列表中
				.doOnError(new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception
					{
						// A failed file is recorded as a status 2 entry carrying the mapped
						// exception.
						RequestResult requestResult = new RequestResult<>(filePath, url,
							2, RequestException.transformException(throwable));
						if (downloader != null)
						{
							downloader.onFail(pair, requestResult);
						}
						failedList.add(requestResult);
						if (!isCanceled())
						{
							FileListResult result = new FileListResult(0, getTotalCount(), totalProgress, successList, failedList);
							callback.onNext(result);
						}
					}
				})
				.observeOn(Schedulers.io())
				.takeLast(1));
		}
		// mergeDelayError holds any error until all sources finish, and toList then emits once. If
		// any file failed, onNext never runs and onError reports instead.
		Observable.mergeDelayError(obList).toList().toObservable().subscribe(new Observer<List<RequestResult>>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				disposable = d;
			}

			@Override
			public void onNext(List<RequestResult> requestResults)
			{
				// The final result carries the collected list rather than successList, with
				// progress forced to 1.
				FileListResult result = new FileListResult(1, getTotalCount(), 1.0f, requestResults, null);
				callback.onNext(result);
				callback.onComplete();
			}

			@Override
			public void onError(Throwable e)
			{
				FileListResult listResult = new FileListResult(2, getTotalCount(),
					totalProgress, successList, failedList, RequestException.transformException(e));
				callback.onNext(listResult);
				callback.onComplete();
			}

			@Override
			public void onComplete()
			{
			}
		});
	}

	@Override
	public void cancel()
	{
		this.canceled = true;
		// Once disposed, neither the final result nor onComplete reaches callback.
		if (disposable != null)
		{
			disposable.dispose();
		}
	}

	public boolean isCanceled()
	{
		return this.canceled;
	}

	/**
	 * 获取文件总数
	 */
	public int getTotalCount()
	{
		return urls != null ? urls.size() : 0;
	}

	/**
	 * 根据Key更新对应的进度并且返回全部进度值
	 * @param progress 要更新的进度，比分是一个0～1的值
	 * @return 返回全部的进度值
	 */
	public float updateProgress(Object key, float progress)
	{
		synchronized (progressMap)
		{
			if (key != null)
			{
				progressMap.put(key, progress);
			}
			// Each stored fraction is weighted by 1/getTotalCount. Example: 4 files with entries
			// 1.0 and 0.5 give 0.25 + 0.125 = 0.375.
			float totalProgress = 0f;
			for (Map.Entry<Object, Float> entry : progressMap.entrySet())
			{
				totalProgress += (entry.getValue() * (1.0f / getTotalCount()));
			}
			return totalProgress;
		}
	}
}
