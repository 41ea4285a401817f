/*
 * Maps a template's UI configuration JSON onto public fields with Gson, including nested
 * VideoConfig, MusicConfig and EditableTemplate objects. The three factories differ only in input
 * source. Each prints the stack trace and returns null on any exception, so callers must
 * null-check the result.
 */
package com.dralavo.templatemaker.bean.uiinfo;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UIInfoConf {
    public String thumbImage;
    public double width;
    public double aspect;
    public double graphicsMemory;
    public int internalMemory;
    public List<String> actorList;
    public int rotate;
    public int frames;
    public int duration;
    public int limitCount;
    public VideoConfig videoConfig;
    public MusicConfig musicConfig;
    public boolean textEditable;
    public String textFilterParams;
    public double centerPointX;
    public double centerPointY;
    public boolean editable;
    public boolean hasSoundEffect;
    public EditableTemplate editableTemplate;

    public boolean needFrequency = false;
    public boolean useEffectMapping = false;

    public static UIInfoConf fromString(@NotNull String str) {
        try {
            return new Gson().fromJson(str, UIInfoConf.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does not close the reader; closing it stays with the caller.
     */
    public static UIInfoConf fromReader(@NotNull Reader reader) {
        try {
            return new Gson().fromJson(reader, UIInfoConf.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes the file through try-with-resources. The reader decodes with the platform default
     * charset, and a missing file also yields null.
     */
    public static UIInfoConf fromFile(@NotNull File file) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
            return new Gson().fromJson(reader, UIInfoConf.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
