/*
 * Holds in-memory recording state for the small video feature: a recording break-point count and a
 * coordinate string, each stored and returned unchanged. Constructing the instance subscribes it
 * to the event bus and registers the signalling dictionary.
 */
package com.bi.minivideo.core;

import com.bi.minivideo.Dictionary;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = ISmallVideoCore.class)
public class SmallVideoCoreImpl implements ISmallVideoCore {
    public static String TAG = "SmallVideoCoreImpl";
    private JSONObject jsonCache = new JSONObject();
    private Set<Uint32> uintIds = new HashSet<>();
    private int recordBreakPoints; // 录制断点
    private String videoCoordinate = "";

    private String downloadPath = "";
    private String uploadPath = "";

    /**
     * Runs on each construction, so each instance is subscribed to the bus and calls
     * Dictionary.register again.
     */
    public SmallVideoCoreImpl() {
        // 注册信令订阅源
        tv.athena.core.sly.EventBus2.SlyBus.subscribe(this);
        // 注册信令解包词典
        Dictionary.register();
    }

    @Override
    public void cancelDownload(String url) {

    }

    @Override
    public void getDownloadedVideoInfo() {

    }


    @Override
    public void getUploadCount() {

    }

    @Override
    public void updateRecordBreakPoints(int recordBreakPoints) {
        this.recordBreakPoints = recordBreakPoints;
    }

    @Override
    public void saveDownloadVideo() {
    }

    @Override
    public int getRecordBreakPoints() {
        return recordBreakPoints;
    }

    @Override
    public String getVideoCoordinate() {
        return videoCoordinate;
    }

    @Override
    public void setVideoCoordinate(String coordinate) {
        this.videoCoordinate = coordinate;
    }

    @Override
    public void getWordsList(long uid) {
        Dictionary.WordsListRequest responseInfo = new Dictionary.WordsListRequest();
        // The cast keeps only the low 32 bits of the uid, so for example 4294967297 becomes 1.
        responseInfo.uid = new Uint32((int) uid);
        // Assigns the same set instance, not a copy.
        responseInfo.ids = uintIds;
    }




}
