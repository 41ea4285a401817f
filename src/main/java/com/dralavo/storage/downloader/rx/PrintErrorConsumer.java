/*
 * Error consumer that only prints each throwable's stack trace to standard error and swallows it.
 */
package com.dralavo.storage.downloader.rx;

import io.reactivex.functions.Consumer;

final class PrintErrorConsumer implements Consumer<Throwable>
{
	@Override
	public void accept(Throwable throwable) throws Exception
	{
		throwable.printStackTrace();
	}
}
