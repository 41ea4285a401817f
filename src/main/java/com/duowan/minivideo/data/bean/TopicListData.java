/*
 * Wraps a list of TopicTypeData, which is null until assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class TopicListData {

    public List<TopicTypeData> list;
}
