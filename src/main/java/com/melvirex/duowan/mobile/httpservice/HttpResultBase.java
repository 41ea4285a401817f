/*
 * Holds the outcome of an HTTP call: result status, any exception, payload, URL and status code. A
 * new instance reads as Fail_Unknown with status code 0 until it is filled in.
 */
package com.melvirex.duowan.mobile.httpservice;

public class HttpResultBase
{
	public enum Result
	{
		Success, Fail_InvalidContent, Fail_Exception, Fail_Server, Fail_Unknown, No_Content
	}

	public Result result;
	public Exception exception;
	public Object data;
	public String mUrl;
	public int mStatusCode;

	public HttpResultBase()
	{
		result = Result.Fail_Unknown;
		mStatusCode = 0;
	}
}
