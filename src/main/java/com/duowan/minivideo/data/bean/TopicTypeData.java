/*
 * Pairs a module type string with its TopicModule payload and a current position, and prints all
 * three fields in toString.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class TopicTypeData {
    public String type;
    public TopicModule data;
    public int position; //当前的位置

    @Override
    public String toString() {
        return "FunVideoData{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", position=" + position +
                '}';
    }
}
