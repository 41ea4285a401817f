/*
 * Groups the data holders for the HTTP service. There are plain URL requests (get, head, delete)
 * and prioritized requests carrying a payload and a retry count (form posts, file uploads, posts).
 * It also holds form entries and text, string and file results built on HttpResultBase. The
 * classes hold public fields only and send nothing themselves.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.util.List;

public class YyHttpRequestWrapper
{
	public static enum YyHttpRequestPriority
	{
		/**
		 * The integer value rises with priority (Low 1, Default 2, High 3) and is read through
		 * getIntValue.
		 */
		Low(1), Default(2), High(3);

		private int mValue;

		private YyHttpRequestPriority(int value)
		{
			mValue = value;
		}

		public int getIntValue()
		{
			return mValue;
		}
	}

	public static class UrlRequest
	{
		public String mUrl;
	}

	public static class PrioritizedRequest
	{
		public Object data;
		public YyHttpRequestPriority priority;
		public int retryCount;
		public String mUrl;
	}

	public static class FormEntry
	{
		public static enum Type
		{
			String, File, ZipData, ZipFile, FileBlock, FileData
		}

		public Type type;
		public java.lang.String name;
		public java.lang.String value;
		public int index;
		public int size;
		public int offset;
	}

	public static class FormPostRequest extends PrioritizedRequest
	{
		public List<String> fieldNames;
		public List<FormEntry> formEntries;
	}

	public static class FileUploadRequest extends PrioritizedRequest
	{
		public String filePath;
		public List<String> filePaths;
		public boolean resumable;
	}

	public static class Post extends PrioritizedRequest
	{
	}

	public static class GetRequest extends UrlRequest
	{
	}

	public static class HeadRequest extends UrlRequest
	{
	}

	public static class DeleteRequest extends UrlRequest
	{
	}

	public static class TextResult extends HttpResultBase
	{
		public String content;
	}

	public static class StringResult extends HttpResultBase
	{
		public String content;

		@Override
		public String toString()
		{
			// Formats as status, a colon, then the content, for example Success:ok; a null content
			// prints as "null".
			return String.format("%s:%s", result, content);
		}
	}

	public static class FileResult extends HttpResultBase
	{
		public String filePath;
	}
}
