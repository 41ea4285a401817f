/*
 * Holds one browsing record for reporting: identifiers, user id, server and client timestamps in
 * seconds, total browse time and an attached Property. Instances are built through the nested
 * Builder, which collects values by chained calls. build copies them into a new bean, and the bean
 * stays mutable through its setters.
 */
package com.bi.basesdk.pojo;

import com.yy.hiidostatis.defs.obj.Property;

public class BrowserBean {
    private String tabId;
    private String eventType;
    private String eid;
    private String labId;
    private long uid;
    private String id;
    private long serverTimestampS; // 服务器时间戳，秒
    private long clientTimestampS; // 客户端时间戳，秒
    private long duration; // 用户浏览总时间，秒
    /**
     * Stored by reference from the builder or setter; changes made to that Property object later
     * show through getProperty.
     */
    private Property property;

    /**
     * Private, so outside code creates beans through Builder.build. Each field is copied as-is,
     * and fields never set on the builder keep Java defaults: null for strings and 0 for numbers.
     */
    private BrowserBean(Builder builder) {
        tabId = builder.tabId;
        eventType = builder.eventType;
        labId = builder.labId;
        uid = builder.uid;
        id = builder.id;
        eid = builder.eid;
        serverTimestampS = builder.serverTimestampS;
        clientTimestampS = builder.clientTimestampS;
        duration = builder.duration;
        property = builder.property;
    }

    
    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTabId() {
        return tabId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getLabId() {
        return labId;
    }

    public long getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }

    public long getServerTimestampS() {
        return serverTimestampS;
    }

    public long getClientTimestampS() {
        return clientTimestampS;
    }

    public long getDuration() {
        return duration;
    }

    public Property getProperty() {
        return property;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServerTimestampS(long serverTimestampS) {
        this.serverTimestampS = serverTimestampS;
    }

    public void setClientTimestampS(long clientTimestampS) {
        this.clientTimestampS = clientTimestampS;
    }

    /**
     * Writes the duration field, which getDuration reads and Builder.duration sets at build time.
     */
    public void setBrowserTime(long duration) {
        this.duration = duration;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    /**
     * Each setter stores its value and returns this so calls chain. Every build call gives a new
     * bean with the values set so far, and later builder changes do not alter beans already built.
     */
    public static final class Builder {
        private String tabId;
        private String eventType;
        private String eid;
        private String labId;
        private long uid;
        private String id;
        private long serverTimestampS;
        private long clientTimestampS;
        private long duration;
        private Property property;



        public Builder tabId(String val) {
            tabId = val;
            return this;
        }

        public Builder eventType(String val) {
            eventType = val;
            return this;
        }

        public Builder eid(String val) {
            eid = val;
            return this;
        }

        public Builder labId(String val) {
            labId = val;
            return this;
        }

        public Builder uid(long val) {
            uid = val;
            return this;
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder serverTimestampS(long val) {
            serverTimestampS = val;
            return this;
        }

        public Builder clientTimestampS(long val) {
            clientTimestampS = val;
            return this;
        }

        public Builder duration(long val) {
            duration = val;
            return this;
        }

        public Builder property(Property property) {
            this.property = property;
            return this;
        }

        public BrowserBean build() {
            return new BrowserBean(this);
        }


    }
}
