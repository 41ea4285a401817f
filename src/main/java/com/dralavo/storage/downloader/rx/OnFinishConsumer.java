/*
 * RxJava Consumer that forwards each DisposableHolder it receives to that holder's onFinish hook.
 */
package com.dralavo.storage.downloader.rx;

import io.reactivex.functions.Consumer;

final class OnFinishConsumer implements Consumer<DisposableHolder>
{
	@Override
	public void accept(DisposableHolder disposableHolder) throws Exception
	{
		disposableHolder.onFinish();
	}
}
