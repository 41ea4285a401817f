/*
 * Calls manager.resolveHost(host) and discards the returned list; both fields must be set before
 * run.
 */
package com.melvirex.duowan.mobile.framework;

class HostResolveTask implements Runnable
{
	String host;
	ServerAddrManager manager;

	@Override
	public void run()
	{
		manager.resolveHost(host);
	}
}
