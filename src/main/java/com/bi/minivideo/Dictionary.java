package com.bi.minivideo;

import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Set;

/**
 * The protocol messages of the small-video core. register() is called once the core starts, so the
 * messages can be unpacked.
 */
public class Dictionary {
    private static boolean registered;

    public static synchronized void register() {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }

    /** Asks for the words list of a user. */
    public static class WordsListRequest {
        public Uint32 uid;
        public Set<Uint32> ids;
    }
}
