/*
 * A plain bean holding an id, an icon URL and a description.
 */
package com.duowan.minivideo.data.bean;

public class CertInfo {
    public long id;
    public String iconUrl;
    public String description;
}
