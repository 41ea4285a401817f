/*
 * Keeps one ordered list of topic strings for the whole process, in insertion order and with
 * duplicates allowed. Callers append and remove entries, save the list as one '#'-joined string
 * and restore it from such a string. They can also render the list as text in which each distinct
 * non-empty topic appears once, wrapped in a prefix and a suffix. getAll returns the internal list
 * itself, so any change made through it changes the manager's state.
 */
package com.bi.minivideo.main.camera.record;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * @Description: 管理号所有的话题数据
 */
public enum TopicDataManager {
    INSTANCE;

    private static final String TAG = "TopicDataManager";
    private LinkedList<String> mTopicDataList;

    TopicDataManager() {
        mTopicDataList = new LinkedList<>();
    }

    public void append(String value) {
        MLog.info(TAG, "append " + value);
        mTopicDataList.add(value);
    }

    public void removeLast() {
        // LinkedList.removeLast throws NoSuchElementException when the list is empty.
        String removeLast = mTopicDataList.removeLast();
        MLog.info(TAG, "removeLast" + removeLast);
    }

    public void removeLastOccurrence(String value) {
        MLog.info(TAG, "removeLastOccurrence" + value);
        // Only the newest equal entry is removed, and earlier copies of the same topic stay. A
        // value that is not in the list leaves the list unchanged.
        mTopicDataList.removeLastOccurrence(value);
    }

    public LinkedList<String> getAll() {
        return mTopicDataList;
    }

    public void clear() {
        MLog.info(TAG, "clear all topic");
        mTopicDataList.clear();
    }

    public String saveTopicState() {
        // An empty list is saved as an empty string, and restoreTopicState turns that back into an
        // empty list.
        if (mTopicDataList.isEmpty()) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // '#' is placed between entries only, so [a, b, c] gives 'a#b#c'.
        for (int i = 0; i < mTopicDataList.size(); i++) {
            stringBuffer.append(mTopicDataList.get(i));
            if (i < mTopicDataList.size() - 1) {
                stringBuffer.append("#");
            }
        }
        MLog.info(TAG, "saveTopicState = " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    public void restoreTopicState(String topicState) {
        // Clearing first means the restore replaces the current topics rather than merging with
        // them.
        mTopicDataList.clear();
        if (!StringUtils.isNullOrEmpty(topicState)) {
            // A limit of -1 keeps trailing empty pieces, so 'a##' restores as [a, "", ""] and the
            // entry count matches what was saved.
            String topicArray[] = topicState.split("#", -1);
            for (String topic : topicArray) {
                mTopicDataList.add(topic);
            }
        }
        MLog.info(TAG, "restoreTopicState size = " + mTopicDataList.size());
    }

    public String getAllTopicString(String prefix) {
        StringBuffer stringBuffer = new StringBuffer();
        Set<String> uniqueData = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String topic : mTopicDataList) {
                // Blanks and repeats are skipped and first-seen order is kept. With prefix '#',
                // the list [a, b, a, ""] gives '#a##b#'.
                if (uniqueData.contains(topic) || "".equals(topic))
                    continue;
                uniqueData.add(topic);
                stringBuffer.append(prefix);
                stringBuffer.append(topic);
                stringBuffer.append(prefix);
            }
        }
        MLog.info(TAG, "getAllTopicString = " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * This works like the one-argument form but takes a separate closing string: prefix '#' and
     * suffix ' ' on [a, b] give '#a #b '.
     */
    public String getAllTopicString(String prefix,String suffix) {
        StringBuffer stringBuffer = new StringBuffer();
        Set<String> uniqueData = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String topic : mTopicDataList) {
                if (uniqueData.contains(topic) || "".equals(topic))
                    continue;
                uniqueData.add(topic);
                stringBuffer.append(prefix);
                stringBuffer.append(topic);
                stringBuffer.append(suffix);
            }
        }
        MLog.info(TAG, "getAllTopicString = " + stringBuffer.toString());
        return stringBuffer.toString();
    }
}
