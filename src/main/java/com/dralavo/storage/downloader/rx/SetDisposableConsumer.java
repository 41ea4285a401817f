/*
 * Consumer that passes each Disposable it receives into the holder field; holder must be set
 * before accept runs, or the call throws NullPointerException.
 */
package com.dralavo.storage.downloader.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class SetDisposableConsumer implements Consumer<Disposable>
{
	DisposableHolder holder;

	@Override
	public void accept(Disposable disposable) throws Exception
	{
		holder.setDisposable(disposable);
	}
}
