/*
 * Turns a host name into a list of address strings in random order and records the last resolved
 * set in a key-value store. resolveHost passes a literal IPv4 address straight through. Otherwise
 * it looks the name up, writes every address to the cache through cacheAddresses, formats each one
 * and shuffles the list with shuffleList. A failed lookup is logged and gives an empty list.
 */
package com.melvirex.duowan.mobile.framework;

import com.melvirex.duowan.mobile.utils.IpFormatter;
import com.melvirex.duowan.mobile.utils.IpValidator;
import com.melvirex.duowan.mobile.utils.KeyValueStore;
import com.yy.pushsvc.util.PushLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ServerAddrManager
{
	private enum ENTRY
	{
		NET_ADDRESS_CACHE;
	}

	private KeyValueStore cacheStore = new KeyValueStore();
	/**
	 * Seeded with the current time and shared by every shuffleList call.
	 */
	private final static Random random = new Random(System.currentTimeMillis());

	/**
	 * Returns a new list holding each element once, in random order, by drawing indices without
	 * repeats. A null list gives an empty list.
	 */
	public static <T> List<T> shuffleList(List<T> list)
	{
		List<T> copy = new ArrayList<T>();
		if (list != null)
		{
			int length = list.size();
			Set<Integer> indices = new HashSet<Integer>();

			for (int i = 0; i < list.size(); i++)
			{
				boolean added = false;
				do
				{
					// Draws again until an unused index comes up, so later picks can take many
					// tries. For 3 items, the last pick hits the one free index with chance 1/3
					// per draw.
					int next = random.nextInt(length);

					if (indices.add(next))
					{
						copy.add(list.get(next));
						added = true;
					}
				} while (!added);
			}
		}

		return copy;
	}

	public void cacheAddresses(List<InetAddress> addrs)
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (InetAddress addr : addrs)
		{
			stringBuilder.append(IpFormatter.getIpString(addr.getAddress()));
			stringBuilder.append(';');
		}
		// Overwrites the previous cache entry. Each address is followed by a semicolon, so
		// addresses A and B are stored as "A;B;".
		cacheStore.put(ENTRY.NET_ADDRESS_CACHE, stringBuilder.toString());
	}

	public List<String> resolveHost(final String hostname)
	{
		List<String> addresses = new ArrayList<String>();
		if (IpValidator.isIpv4Addr(hostname))
		{
			addresses.add(hostname);
		} else
		{
			try
			{
				// Throws UnknownHostException when the name cannot be resolved; the cache then
				// keeps its previous value.
				List<InetAddress> iaddrs = Arrays.asList(InetAddress.getAllByName(hostname));
				cacheAddresses(iaddrs);

				for (InetAddress iaddr : iaddrs)
				{
					addresses.add(IpFormatter.getIpString(iaddr.getAddress()));
				}

				// Reassigns to the shuffled copy; the cache keeps the lookup order.
				addresses = shuffleList(addresses);
			} catch (UnknownHostException e)
			{
				PushLog.inst().log("getInetAddress fail " + e.getMessage());
			}
		}
		return addresses;
	}
}
