// Stand-in for the Hiido analytics SDK's old reporter: keeps its option and the events it is given, in memory.
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;

public class StatisAPI {
    private StatisOption option;
    private String testServer;
    private int businessType;
    private final List<String> events = new ArrayList<>();

    public void init(Context context, StatisOption option) {
        this.option = option;
    }

    public StatisOption getOption() {
        return option;
    }

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public synchronized void reportTimesEvent(long uid, String eventId, String label, Property property) {
        String props = property == null ? null : property.getConnectedPropertys();
        events.add(uid + "/" + eventId + "/" + label + (props == null ? "" : "/" + props));
    }

    public synchronized List<String> getReportedEvents() {
        return new ArrayList<>(events);
    }
}
