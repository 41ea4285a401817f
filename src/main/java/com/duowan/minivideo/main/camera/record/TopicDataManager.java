/*
 * Keeps an ordered list of topic tags in a single enum instance shared by the whole process, which
 * callers append to, trim and clear. The list can be flattened into one "#"-joined string and
 * rebuilt from it. It can also be rendered as a deduplicated string with caller-chosen markers
 * around each tag. Nothing here synchronizes access, and getAll returns the live list itself, so
 * changes made through that reference show up in every later call.
 */
package com.duowan.minivideo.main.camera.record;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 话题标签管理类
 */
public enum TopicDataManager {
    INSTANCE;

    private final static String TAG = "TopicDataManager";
    /**
     * May hold duplicates and empty strings; only the getAllTopicString methods filter them out.
     */
    private LinkedList<String> mTopicDataList;

    TopicDataManager(){
        mTopicDataList = new LinkedList<String>();
    }

    /**
     * 添加一个话题标签
     * @param str 话题标签
     */
    public void append(String str){
        MLog.info(TAG, "append " + str);
        mTopicDataList.add(str);
    }

    /**
     * 移除最后一个话题标签
     */
    public void removeLast(){
        // LinkedList.removeLast throws NoSuchElementException when the list is empty, so callers
        // must not call this on an empty list.
        MLog.info(TAG, "removeLast" + mTopicDataList.removeLast());
    }

    /**
     * 移除指定的话题标签（最后一次出现的）
     */
    public void removeLastOccurrence(String str){
        MLog.info(TAG, "removeLastOccurrence" + str);
        // Removes only the last equal entry, so earlier duplicates stay; a tag that is not present
        // leaves the list unchanged.
        mTopicDataList.removeLastOccurrence(str);
    }

    /**
     * 获得所有的话题标签
     */
    public LinkedList<String> getAll(){
        return mTopicDataList;
    }

    /**
     * 清空所有的话题标签
     */
    public void clear(){
        MLog.info(TAG, "clear all topic");
        mTopicDataList.clear();
    }

    /**
     * 保存当前的话题标签状态，以 # 连接
     */
    public String saveTopicState(){
        // An empty list and a list holding one empty tag both save as "", and restoring "" gives
        // back an empty list.
        if (mTopicDataList.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mTopicDataList.size(); i ++) {
            sb.append(mTopicDataList.get(i));
            if (i < mTopicDataList.size()-1) {
                sb.append("#");
            }
        }
        MLog.info(TAG, "saveTopicState = " + sb.toString());
        return sb.toString();

    }

    /**
     * 恢复话题标签
     * @param inTopicData 需要恢复的数据
     */
    public void restoreTopicState(String inTopicData){
        mTopicDataList.clear();
        if (!StringUtils.isNullOrEmpty(inTopicData)) {
            // The limit of -1 keeps trailing empty pieces, so ["a", "", "b"] saved as "a##b" and
            // ["a", ""] saved as "a#" both come back with their empty entries intact.
            String[] topicArray = inTopicData.split("#", -1);
            for (String topic : topicArray) {
                mTopicDataList.add(topic);
            }
        }

        MLog.info(TAG, "restoreTopicState size = " + mTopicDataList.size());
    }

    /**
     * 获得去重后的话题标签字符串，每个标签前后都加上 sep
     */
    public String getAllTopicString(String sep){
        StringBuffer sb = new StringBuffer();
        Set<String> set = new HashSet<String>();
        // Keeps the first occurrence of each tag in list order and skips empty tags. For example,
        // ["a", "b", "a", ""] with sep "#" gives "#a##b#".
        if(!mTopicDataList.isEmpty()){
            for(String str : mTopicDataList){
                if(!set.contains(str) && !"".equals(str)){
                    set.add(str);
                    sb.append(sep);
                    sb.append(str);
                    sb.append(sep);
                }
            }
        }
        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }

    /**
     * Applies the same filtering as the single-separator form but with separate markers before and
     * after each tag. For example, header "#" and tail " " turn ["a", "b"] into "#a #b ".
     */
    public String getAllTopicString(String header, String tail){
        StringBuffer sb = new StringBuffer();
        Set <String> set = new HashSet<String>();
        if(!mTopicDataList.isEmpty()){
            for(String str : mTopicDataList){
                if(!set.contains(str) && !"".equals(str)){
                    set.add(str);
                    sb.append(header);
                    sb.append(str);
                    sb.append(tail);
                }
            }
        }
        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }
}
