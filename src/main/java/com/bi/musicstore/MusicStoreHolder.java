/*
 * An empty final class that declares no members of its own.
 */
package com.bi.musicstore;

public final class MusicStoreHolder {


}
