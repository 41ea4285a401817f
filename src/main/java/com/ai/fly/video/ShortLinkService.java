/*
 * Contract for getting a short link for an id and a URL, delivered as a Single.
 */
package com.ai.fly.video;

import com.ai.fly.video.bean.scheme.ShortLinkResponse;

import io.reactivex.Single;

public interface ShortLinkService {

    Single<ShortLinkResponse> getShortLink(int id, String url);
}
