/*
 * Wraps a ResponseBody so every read from its source reports a running byte count to a listener,
 * while content type and length pass straight through. source() builds one buffered source on
 * first use and returns that same instance afterwards, so the count keeps growing across all
 * reads, including those made through byteStream.
 */
package com.dralavo.storage.downloader.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 文件下载时的响应参数包装类
 */
final class FileResponseBody extends ResponseBody
{
	private ResponseBody sourceBody;
	private LoadingChangeListener listener;
	private BufferedSource bufferedSource;

	protected FileResponseBody(ResponseBody sourceBody, LoadingChangeListener listener)
	{
		this.sourceBody = sourceBody;
		this.listener = listener;
	}

	@Override public MediaType contentType()
	{
		return sourceBody.contentType();
	}

	@Override public long contentLength()
	{
		return sourceBody.contentLength();
	}

	@Override public BufferedSource source()
	{
		if (bufferedSource == null)
		{
			bufferedSource = Okio.buffer(wrapSource(sourceBody.source()));
		}
		return bufferedSource;
	}

	private Source wrapSource(Source source)
	{
		return new ForwardingSource(source)
		{
			// Running total for this wrapper; a -1 end-of-stream read adds nothing, so at the end
			// the listener receives the final total once more.
			long bytesRead = 0;

			@Override public long read(Buffer sink, long byteCount) throws IOException
			{
				long bytesReadTemp = super.read(sink, byteCount);
				// read() returns the number of bytes read, or -1 if this source is exhausted.
				bytesRead += bytesReadTemp != -1 ? bytesReadTemp : 0;
				if (listener != null)
				{
					// The source body's length is passed on as is, which is -1 when the length is
					// unknown.
					listener.onLoadingChange(sourceBody.contentLength(), bytesRead);
				}
				return bytesReadTemp;
			}
		};
	}


	interface LoadingChangeListener
	{
		void onLoadingChange(long contentLength, long bytesRead);
	}
}
