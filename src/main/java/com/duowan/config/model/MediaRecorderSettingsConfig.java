/*
 * Holds the media recorder settings that are read from a string-keyed config map. The outer config
 * creates one MediaRecorderSettings object and hands it out both as the settings and as the
 * listener, so whatever parseConfig writes into its public fields can be read back through either
 * getter. parseConfig keeps the raw JSON text, turns the "1" flags into booleans, copies plain
 * strings, and decodes three nested value types with Gson. Apart from configJson, a field changes
 * only when its key has a non-empty value and, for Gson fields, only when parsing succeeds.
 * Otherwise the field keeps its earlier value.
 */
package com.duowan.config.model;

import android.text.TextUtils;

import com.duowan.config.BaseConfig;
import com.duowan.config.ConfigSource;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Media recorder configuration.
 */
public class MediaRecorderSettingsConfig extends BaseConfig {
    /**
     * Created once in the constructor and never replaced, so every caller sees the same object
     * that parseConfig updates.
     */
    MediaRecorderSettings settings;

    public MediaRecorderSettingsConfig() {
        settings = new MediaRecorderSettings();
    }

    /**
     * Returns the same object as getSettings, typed as the listener whose parseConfig receives the
     * config maps.
     */
    @Override
    public ConfigSource.ConfigListener getSettingsHolder() {
        return getSettings();
    }

    @Override
    public String toString() {
        // Shows only the raw configJson, not the parsed fields.
        return "MediaRecorderSettingsConfig->" + settings.configJson;
    }

    public MediaRecorderSettings getSettings() {
        return settings;
    }

    public static class MediaRecorderSettings implements ConfigSource.ConfigListener {
        /**
         * Always set by parseConfig to either the "mediaRecorderSettings" text, when it parses as
         * a JSON object or array, or "{}".
         */
        public String configJson;

        public VideoQuality videoQuality;
        /**
         * Defaults to "1" and is replaced as-is by any non-empty "localvideo_clips" value, without
         * validation.
         */
        public String localVideoClips = "1";
        /**
         * Both flags start false and change only when their key has a non-empty value.
         */
        public boolean checkMemory = false;
        public boolean spBlockHandler = false;

        public String multiCdnDomain;
        public EncodeParam encodeParam;
        public NetCatonParamSetting netCatonParam;

        @Override
        public void parseConfig(Map<String, String> config, Map<String, String> orangeConfig) {
            // configJson is reassigned on every call, unlike the other fields, so text that is not
            // JSON resets it to "{}".
            String jsonText = config.get("mediaRecorderSettings");
            if (!isJsonText(jsonText)) {
                configJson = "{}";
            } else {
                configJson = jsonText;
            }

            String videoQualityJsonText = null;
            videoQualityJsonText = config.get("bit_rate");
            // A Gson failure is caught and printed, so videoQuality keeps its prior value, which
            // is null before the first successful parse.
            if (!TextUtils.isEmpty(videoQualityJsonText)) {
                try {
                    Gson gson = new Gson();
                    videoQuality = gson.fromJson(videoQualityJsonText, VideoQuality.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String tmpString = config.get("localvideo_clips");
            if (!TextUtils.isEmpty(tmpString)) {
                localVideoClips = tmpString;
            }

            tmpString = config.get("effectMemoryLimit");
            if (!TextUtils.isEmpty(tmpString)) {
                // Only the exact text "1" gives true, so "0", "true" or " 1" all give false.
                if ("1".equals(tmpString)) {
                    checkMemory = true;
                } else {
                    checkMemory = false;
                }
                MLog.info("EffectCheckMemory", "is check memory:%b", checkMemory);
            }

            // Any non-empty value replaces the domain, and an empty or absent one leaves the
            // earlier domain in place.
            if (!TextUtils.isEmpty(config.get("multiCDNMultiDomain"))) {
                multiCdnDomain = config.get("multiCDNMultiDomain");
            }

            tmpString = config.get("encodeParam");
            // The value is logged before the emptiness check, so absent keys are logged as well.
            MLog.info("EncodeParam", "encodeParam = %s", tmpString);
            if (!TextUtils.isEmpty(tmpString)) {
                try {
                    Gson gson = new Gson();
                    // Gson ignores unknown JSON keys and leaves int fields at 0 when their keys
                    // are missing, so a partial object still parses.
                    encodeParam = gson.fromJson(tmpString, EncodeParam.class);
                } catch (Exception e) {
                    MLog.error("EncodeParam", "gson parse failed:%s", e.getMessage());
                }
            }

            tmpString = config.get("netCatonParamSetting");
            MLog.info("netCatonParamSetting", "netCatonParamSetting = %s", tmpString);
            if (!TextUtils.isEmpty(tmpString)) {
                try {
                    Gson gson = new Gson();
                    netCatonParam = gson.fromJson(tmpString, NetCatonParamSetting.class);
                } catch (Exception e) {
                    MLog.error("netCatonParamSetting", "gson parse failed:%s", e.getMessage());
                }
            }

            tmpString = config.get("spblock_handler");
            if (!TextUtils.isEmpty(tmpString)) {
                // Same rule as the memory flag: only "1" enables it, and empty or absent values
                // leave it unchanged.
                if ("1".equals(tmpString)) {
                    spBlockHandler = true;
                } else {
                    spBlockHandler = false;
                }
                MLog.info("SpBlockHandler", "is sp block handler:%b", spBlockHandler);
            }
        }

        /**
         * Tries a JSON object first and then a JSON array, and any exception in either attempt
         * means false, for example "[1,2]" fails as an object but passes as an array, while "abc"
         * fails both.
         */
        public boolean isJsonText(String text) {
            try {
                JSONObject obj = new JSONObject(text);
                return true;
            } catch (Exception e) {
                try {
                    JSONArray arr = new JSONArray(text);
                    return true;
                } catch (Exception e1) {
                    return false;
                }
            }
        }
    }

    @DontProguardClass
    public static class VideoQuality {
        /**
         * These fields carry no SerializedName, so Gson matches the "bit_rate" JSON keys to the
         * field names exactly, and renaming a field changes the key it reads.
         */
        public int uploadVideoQuality;
        public int localVideoQuality;
        public int netVideoQuality;
        public int fromLocalImportUploadVideoQuality;
        public int fromLocalImportLocalVideoQuality;

        public int getUploadVideoQuality() {
            return uploadVideoQuality;
        }

        public void setUploadVideoQuality(int uploadVideoQuality) {
            this.uploadVideoQuality = uploadVideoQuality;
        }

        public int getLocalVideoQuality() {
            return localVideoQuality;
        }

        public void setLocalVideoQuality(int localVideoQuality) {
            this.localVideoQuality = localVideoQuality;
        }

        public int getNetVideoQuality() {
            return netVideoQuality;
        }

        public void setNetVideoQuality(int netVideoQuality) {
            this.netVideoQuality = netVideoQuality;
        }

        public int getFromLocalImportUploadVideoQuality() {
            return fromLocalImportUploadVideoQuality;
        }

        public void setFromLocalImportUploadVideoQuality(int fromLocalImportUploadVideoQuality) {
            this.fromLocalImportUploadVideoQuality = fromLocalImportUploadVideoQuality;
        }

        public int getFromLocalImportLocalVideoQuality() {
            return fromLocalImportLocalVideoQuality;
        }

        public void setFromLocalImportLocalVideoQuality(int fromLocalImportLocalVideoQuality) {
            this.fromLocalImportLocalVideoQuality = fromLocalImportLocalVideoQuality;
        }
    }

    @DontProguardClass
    public static class EncodeParam {
        /**
         * Each SerializedName maps a JSON key to a differently named field, so the JSON uses these
         * keys and not the field names.
         */
        @SerializedName("crfCommon")
        public int commonQuality;
        @SerializedName("softEncBitRateCommon")
        public int commonBitRate;

        @SerializedName("crfForHighH264")
        public int highH264Quality;
        @SerializedName("softEncBitRateForHighH264")
        public int highH264BitRate;

        @SerializedName("crfForLocal")
        public int localQuality;
        @SerializedName("softEncBitRateForLocal")
        public int localBitrate;
    }

    @DontProguardClass
    public static class NetCatonParamSetting {
        /**
         * The keys match the field names, but the annotations pin them, so renaming a field does
         * not change the JSON key it reads.
         */
        @SerializedName("rapidSlideTimeThreHold")
        public int rapidSlideTimeThreHold;
        @SerializedName("restoreNomallTimeThreshold")
        public int restoreNomallTimeThreshold;
        @SerializedName("maxCotonDataCount")
        public int maxCotonDataCount;
        @SerializedName("maxOneCotonExceedTime")
        public int maxOneCotonExceedTime;
        @SerializedName("maxCotonIntervalTime")
        public int maxCotonIntervalTime;
        @SerializedName("maxCotonEffectiveCount")
        public int maxCotonEffectiveCount;
        @SerializedName("maxCotonSustainTime")
        public int maxCotonSustainTime;
        @SerializedName("minNetSpeedSampleLen")
        public int minNetSpeedSampleLen;
    }
}
