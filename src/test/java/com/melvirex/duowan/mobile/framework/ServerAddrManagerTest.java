/*
 * Checks that resolveHost returns an IPv4 literal unchanged as a one-item list and resolves
 * localhost to a loopback address. It also checks that shuffleList keeps every element and turns
 * null into an empty list.
 */
package com.melvirex.duowan.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Resolving a server host, and the shuffle that spreads clients over its addresses. */
public class ServerAddrManagerTest {

    @Test
    public void resolvesLiteralsAndNamesAndShufflesEachOnce() {
        ServerAddrManager manager = new ServerAddrManager();
        assertEquals(Collections.singletonList("10.1.2.3"), manager.resolveHost("10.1.2.3"));
        List<String> local = manager.resolveHost("localhost");
        // Either loopback form is accepted, because the address families the resolver returns
        // depend on the host.
        assertTrue(local.contains("127.0.0.1") || local.contains("0:0:0:0:0:0:0:1"));

        List<Integer> in = Arrays.asList(1, 2, 3, 4, 5);
        List<Integer> out = ServerAddrManager.shuffleList(in);
        assertEquals(5, out.size());
        // No order is asserted, since the shuffle is random; size 5 plus containsAll over five
        // distinct values proves nothing was lost or duplicated.
        assertTrue(out.containsAll(in));
        assertTrue(ServerAddrManager.shuffleList(null).isEmpty());
    }
}
