/*
 * Holds the result of scanning an unpacked sticker directory: the config directory or game file,
 * optional music and voice-change files, and the sticker they came from.
 */
package com.bi.minivideo.main.expression;


import com.duowan.minivideo.main.expression.ExpressionInfo;
public class ExpressionExtInfo {
    /**
     * Holds either the directory containing the .conf file or the path of an .ofgame file.
     */
    public String filePath;

    public String voicePath;

    public String changeVoicePath;

    public String changeVoiceExPath;

    public ExpressionInfo expressionInfo;

    @Override
    public String toString() {
        return "ExpressionExtInfo={" +
                "filePath=" + filePath +
                ", voicePath=" + voicePath +
                ", changeVoicePath=" + changeVoicePath +
                ".changeVoiceExPath=" + changeVoiceExPath
                + "}";
    }
}
