/*
 * Holds a command that asks for data from a web page: an action, a target file name, a MIME-like
 * file type, an effect key and a global-replace flag. parseWebCMD builds one from a deserialized
 * map. It upgrades the legacy "getBitmapData" form and returns null for anything else that fails
 * validation. Callers attach the resulting local file later through setSrcFile.
 * getEffectTypeFileName and isGlobalReplaceCMD derive values from the parsed fields.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * 处理Lua-WebImgSrc数据交互，以及JS或者ACE的标识
 */
public class WebCMD implements Serializable {

    /**
     * 获取本地文件数据 {@link #TYPE_GLOBAL_REPLACE_FLAG}
     */
    public static final String ACTION_GET_WEB_DATA = "getWebData";

    /**
     * UTF-8 txt 文本文件类型
     */
    public static final String FILE_TYPE_TEXT = "text_UTF8/txt";

    /**
     * lua base64 文件类型
     */
    public static final String FILE_TYPE_LUA = "lua_base64/lua";

    /**
     * Image 文件类型（PNG）
     */
    public static final String FILE_TYPE_IMAGE = "image/png";

    /**
     * OFEffect 文件类型
     */
    public static final String FILE_TYPE_OF_EFFECT = "effect_base64/ofeffect";

    /**
     * The only globalReplaceEnable value that marks a global replace. The parser uses -1 when the
     * key is absent.
     */
    private static final int TYPE_GLOBAL_REPLACE_FLAG = 1;

    /**
     * 动作名称
     */
    private String action;

    /**
     * 保存的文件名称
     */
    private String saveToFile;

    /**
     * fileType MIME类型
     *
     * @see #FILE_TYPE_TEXT
     * @see #FILE_TYPE_LUA
     * @see #FILE_TYPE_IMAGE
     * @see #FILE_TYPE_OF_EFFECT
     */
    @FILE_TYPE
    private String fileType;

    /**
     * OFEffect Type, 如美肌，美型，滤镜
     */
    private String effectTypeKey;

    /**
     * 是否全局替换，1 表示全局替换，未设置为 -1
     */
    private int globalReplaceEnable;

    /**
     * 本地存储文件路径
     */
    private File srcFile;


    /**
     * Returns a WebCMD, or null when the action and file type are not accepted. All map values are
     * cast directly, so a non-String action or a non-Number globalReplaceEnable throws
     * ClassCastException instead of returning null.
     */
    public static WebCMD parseWebCMD(Map<String, Object> cmd) {
        WebCMD webCMD = new WebCMD();
        webCMD.action = (String) cmd.get("action");
        webCMD.saveToFile = (String) cmd.get("saveToFile");
        webCMD.fileType = (String) cmd.get("fileType");
        webCMD.effectTypeKey = (String) cmd.get("effectTypeKey");
        // The value goes through Number.intValue, so a JSON number that Gson read as 1.0 still
        // becomes 1. A missing key gives the -1 sentinel that the legacy check below looks for.
        webCMD.globalReplaceEnable = cmd.containsKey("globalReplaceEnable") ? ((Number) cmd.get("globalReplaceEnable")).intValue() : -1;

        // 兼容老版本的
        if ("getBitmapData".equals(webCMD.action) && webCMD.globalReplaceEnable == -1) {
            // Reached only when the action is exactly "getBitmapData" (case-sensitive) and no
            // globalReplaceEnable key was sent. The command is rewritten as a getWebData PNG
            // request with the effect key "default" and global replace on. If the same action
            // comes with globalReplaceEnable present, it goes through validation and fails there.
            webCMD.action = ACTION_GET_WEB_DATA;
            webCMD.fileType = FILE_TYPE_IMAGE;
            webCMD.effectTypeKey = "default";
            webCMD.globalReplaceEnable = TYPE_GLOBAL_REPLACE_FLAG;
        }
        else if (!checkWebIconDataValid(webCMD)) {
            // Any non-legacy command must pass checkWebIconDataValid. Otherwise the whole command
            // is rejected.
            MLog.error("WebCMD", "Action %s or fileType %s Invalid!", webCMD.action, webCMD.fileType);
            return null;
        }

        MLog.info("LuaUI", "Web CMD: " + cmd);
        return webCMD;
    }

    /**
     * Accepts only the getWebData action combined with one of the four FILE_TYPE_* values. Both
     * comparisons ignore case, so "GETWEBDATA" with "Image/PNG" passes. A null action or fileType
     * fails, because equalsIgnoreCase(null) returns false.
     */
    private static boolean checkWebIconDataValid(WebCMD webCMD) {
        if (webCMD == null) {
            return false;
        }
        if (ACTION_GET_WEB_DATA.equalsIgnoreCase(webCMD.action)
                && (FILE_TYPE_IMAGE.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_OF_EFFECT.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_LUA.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_TEXT.equalsIgnoreCase(webCMD.fileType))) {
            return true;
        } else {
            return false;
        }
    }

    public @FILE_TYPE
    String getFileType() {
        return fileType;
    }

    public String getEffectTypeKey() {
        return effectTypeKey;
    }

    public String getEffectTypeFileName() {
        // Uses the part of fileType after its first '/' as the extension. For example,
        // effectTypeKey "beauty" with "effect_base64/ofeffect" gives "beauty.ofeffect", and a
        // converted legacy command gives "default.png". If fileType has no '/', indexOf returns -1
        // and the whole fileType is used.
        return String.format(Locale.US, "%s.%s", effectTypeKey, fileType.substring(fileType.indexOf('/') + 1));
    }

    public void setSrcFile(File srcFile) {
        this.srcFile = srcFile;
    }

    public File getSrcFile() {
        return this.srcFile;
    }

    public String getSaveToFile() {
        return saveToFile;
    }

    /**
     * True for converted legacy commands and for getWebData commands that sent globalReplaceEnable
     * 1. A missing flag (-1) or any other number gives false.
     */
    public boolean isGlobalReplaceCMD() {
        return ACTION_GET_WEB_DATA.equalsIgnoreCase(action) && globalReplaceEnable == TYPE_GLOBAL_REPLACE_FLAG;
    }

    @Override
    public String toString() {
        return "WebCMD{" +
                "action='" + action + '\'' +
                ", saveToFile='" + saveToFile + '\'' +
                ", fileType='" + fileType + '\'' +
                ", effectTypeKey='" + effectTypeKey + '\'' +
                ", globalReplaceEnable=" + globalReplaceEnable +
                '}';
    }

    /**
     * Has no members, and no retention or target is declared. It only marks fileType and
     * getFileType as holding one of the FILE_TYPE_* strings, and nothing in this class checks
     * that.
     */
    public @interface FILE_TYPE {

    }

}
