package com.duowan.basesdk.http;

/**
 * A repository of plain HTTP calls; see {@link BaseRepository}.
 */
public abstract class BaseHttpRepository<T> extends BaseRepository<T> {
}
