/*
 * Holds a Disposable handed in through setDisposable and offers empty onStart and onFinish hooks
 * for subclasses to override; the start and finish consumers in this package call them.
 */
package com.dralavo.storage.downloader.rx;

import io.reactivex.disposables.Disposable;

public class DisposableHolder<T>
{
	private Disposable disposable;

	public void setDisposable(Disposable disposable)
	{
		this.disposable = disposable;
	}

	public void onStart()
	{
	}

	public void onFinish()
	{
	}
}
