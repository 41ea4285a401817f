/*
 * On a successful classify request, refills SuggestImpl's shared list from the response and posts
 * that list in a ClassifyListEvent.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.event.ClassifyListEvent;
import com.yy.mobile.http.ResponseListener;

class ClassifyResponseListener implements ResponseListener<String> {

    /**
     * Must be set before the request completes, because onResponse reads it without a null check.
     */
    SuggestImpl suggestImpl;

    @Override
    public void onResponse(String response) {
        // Clearing and then adding replaces the list in place, so holders of the same list object
        // see the new contents.
        suggestImpl.classifyList.clear();
        suggestImpl.classifyList.addAll(suggestImpl.parseClassifyList(response));
        EventBus.getDefault().post(new ClassifyListEvent(suggestImpl.classifyList));
    }
}
