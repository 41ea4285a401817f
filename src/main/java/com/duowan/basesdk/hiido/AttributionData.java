package com.duowan.basesdk.hiido;

/**
 * Where this install came from, as the attribution SDK reported it.
 */
public class AttributionData {
    private static final AttributionData INSTANCE = new AttributionData();

    private String afStatus;
    private String mediaSource;
    private String agency;
    private String campaign;
    private String afAd;

    public static AttributionData getInstance() {
        return INSTANCE;
    }

    public String getAfStatus() {
        return afStatus;
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAfAd() {
        return afAd;
    }

    public void setAfAd(String afAd) {
        this.afAd = afAd;
    }
}
