/*
 * Offers two RxJava helpers: a one-time install of a global error handler, and a transformer that
 * subscribes upstream on the IO scheduler and delivers on the Android main thread.
 */
package com.dralavo.storage.downloader.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;

public class RxUtils
{
	/**
	 * 安装RxJava的全局默认异常处理器
	 */
	public static void installErrorHandler()
	{
		// An existing handler or locked-down plugins are left untouched, so repeated calls, or
		// calls after another handler is set, do nothing.
		if (RxJavaPlugins.getErrorHandler() != null || RxJavaPlugins.isLockdown())
		{
			return;
		}

		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable) throws Exception
			{
				// Quiet Some Exceptions Here

				if (throwable instanceof UndeliverableException)
				{
					// UndeliverableException wraps errors raised after a stream was disposed;
					// unwrapping it lets the checks below see the real cause.
					throwable = throwable.getCause();
				}
				// I/O and socket failures, such as those from canceled downloads, are dropped
				// silently.
				if (throwable instanceof IOException || throwable instanceof SocketException)
				{
					return;
				}
				if (throwable instanceof InterruptedException)
				{
					return;
				}
				if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException)
				{
					// These exception types are passed to the current thread's uncaught-exception
					// handler instead of being swallowed.
					Thread.currentThread().getUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), throwable);
					return;
				}
				if (throwable instanceof IllegalStateException)
				{
					Thread.currentThread().getUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), throwable);
					return;
				}
				// Any other error is only printed.
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * 应用于IO到主线程观察者的RxJava流式调用工具类
	 *
	 * @param <T>  任意类型
	 * @return 转换器
	 */
	public static <T> ObservableTransformer<T, T> applyIoToMainSchedulers()
	{
		return new ObservableTransformer<T, T>()
		{
			@Override
			public ObservableSource<T> apply(Observable<T> upstream)
			{
				return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			}
		};
	}


}
