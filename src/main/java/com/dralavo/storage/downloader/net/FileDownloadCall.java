/*
 * Downloads an OkHttp response body to disk on the thread that calls enqueue. The body is wrapped
 * in a FileResponseBody whose read hook drives progress callbacks with status 0. Bytes are copied
 * in 2048-byte chunks into filePath plus ".temp". Only after a full, uncanceled copy is the temp
 * file renamed onto filePath, which yields a status 1 result and then onComplete. cancel only sets
 * a volatile flag that both the copy loop and the progress listener poll.
 */
package com.dralavo.storage.downloader.net;

import com.dralavo.arch.observable.AsyncMultiCall;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.RequestResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载文件的Call对象类
 */
public class FileDownloadCall implements AsyncMultiCall<RequestResult>
{
	private Callback<RequestResult> callback;
	private ResponseBody sourceBody;
	public final String filePath;
	public final String tag;
	private volatile boolean canceled = false;
	/**
	 * Set by whichever of the progress listener or the post-loop check first sees cancellation, so
	 * the -10006 "Canceled" error is sent once; both run on the enqueue thread.
	 */
	private boolean cancelReported = false;
	/**
	 * Updated by the listener on each read; the final status 1 result reports whatever values the
	 * last read left here.
	 */
	long totalBytes = 0L;
	long downloadedBytes = 0L;

	public FileDownloadCall(String filePath, String tag, ResponseBody sourceBody)
	{
		this.filePath = filePath;
		this.tag = tag;
		this.sourceBody = sourceBody;
	}

	@Override
	public void enqueue(Callback<RequestResult> callback)
	{
		this.callback = callback;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			// Writing to a temp file first means a canceled or failed copy never leaves a partial
			// file at filePath.
			File tempFile = new File(filePath + ".temp");
			// 目录Check
			if (!tempFile.getParentFile().exists()
				|| (tempFile.getParentFile().exists() && !tempFile.getParentFile().isDirectory()))
			{
				if (tempFile.getParentFile().exists())
				{
					tempFile.getParentFile().delete();
				}
				if (!tempFile.getParentFile().mkdirs())
				{
					// 创建下载文件目录失败，直接回调错误
					this.callback.onError(new RequestException(-10004, "make dir file fail"));
					return;
				}
			}
			// 临时下载文件Check
			if (tempFile.exists())
			{
				// Any temp file left by an earlier attempt is removed before writing starts.
				tempFile.delete();
			}
			// 封装动态更新进度的Body body
			FileResponseBody body = new FileResponseBody(sourceBody, new FileResponseBody.LoadingChangeListener()
			{
				@Override
				public void onLoadingChange(long contentLength, long bytesRead)
				{
					totalBytes = contentLength;
					downloadedBytes = bytesRead;
					// The listener fires inside each read, so a cancel can be reported here before
					// the copy loop notices it.
					if (!isCanceled())
					{
						callback.onNext(new RequestResult<>(filePath, tag,
							0, totalBytes, downloadedBytes));
					}else if (!cancelReported){
						cancelReported = true;
						callback.onError(new RequestException(-10006, "Canceled"));
					}
				}
			});
			{
				// 开始io流下载和incr更新动作
				byte[] fileReader = new byte[2048];

				inputStream = body.byteStream();
				outputStream = new FileOutputStream(tempFile);

				while (true)
				{
					// The read passes through the wrapper's hook, which counts bytes the buffered
					// source pulls from the network, so reported progress can run ahead of what
					// has been written.
					int read = inputStream.read(fileReader);

					// Cancellation is checked after the read, so a chunk read after cancel is
					// dropped, not written.
					if (read == -1 || isCanceled())
					{
						break;
					}

					outputStream.write(fileReader, 0, read);
				}

				outputStream.flush();
				// On cancel the temp file stays where it is and is never renamed.
				if (isCanceled())
				{
					if (!cancelReported)
					{
						cancelReported = true;
						callback.onError(new RequestException(-10006, "Canceled"));
					}
				}else{
					File realFile = new File(filePath);
					// An existing file at filePath is removed so the rename replaces it; if
					// renameTo still fails, error -10004 is sent and no status 1 result follows.
					if (realFile.exists())
					{
						realFile.delete();
					}
					if (!tempFile.renameTo(realFile))
					{
						callback.onError(new RequestException(-10004, "rename file fail"));
					}else{
						callback.onNext(new RequestResult<>(filePath, tag,
							1, totalBytes, downloadedBytes));
						callback.onComplete();
					}
				}
			}

		} catch (Exception e)
		{
			// Any exception during directory setup or copying, I/O errors included, is mapped by
			// transformException and reported once here.
			callback.onError(RequestException.transformException(e));
		} finally
		{
			// Both streams are closed on every path; a failing close sends a further onError to
			// the same callback.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					callback.onError(RequestException.transformException(e));
				}
			}

			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				} catch (IOException e)
				{
					callback.onError(RequestException.transformException(e));
				}
			}
		}
	}

	@Override
	public void cancel()
	{
		this.canceled = true;
	}

	public boolean isCanceled()
	{
		return this.canceled;
	}
}
