/*
 * A Serializable bean for one emoticon resource. It holds an id, operation and resource types, a
 * name, an md5 string, a thumbnail, a tip, a URL and a topic name. toString prints every field;
 * resourceType is printed without quotes.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class Emoticon implements Serializable {

    public long id;
    public String operationType;
    public String name;
    public String md5;
    public String thumb;
    public String tip;
    public String url;
    public String resourceType;
    public String topicName;

    @Override
    public String toString() {
        return "Emoticon{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType=" + resourceType +
                ", topicName='" + topicName + '\'' +
                '}';
    }
}
