/*
 * Places cached game resources in a gamedata folder on external storage and reads and writes files
 * there. Each resource is keyed by its md5: <md5>.zip is the archive, the <md5> directory holds
 * its unpacked content, and check.json in that directory records a file count through
 * writeCheckFileCount and readCheckFileCount. countFiles gives a count of the same kind by walking
 * a directory. toExpressionInfo and fillExpressionPaths turn a GameItem and its unpacked folder
 * into ExpressionInfo and ExpressionExtInfo values.
 */
package com.bi.minivideo.main.camera.record.game.data;

import android.os.Environment;

import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.zalsaza.toolbox.file.FileChecker;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class GameDataUtils {

    static String gameDataDirName = "bi/.gamedata";
    private static String cachedRootDir = "";
    /**
     * Builds the path once from external storage plus gameDataDirName, then on every call creates
     * the directory if it is missing and stores its absolute form back into the cache. Each path
     * helper below calls this, so the root always exists after any of them runs.
     */
    public static String getRootDir() {
        if (FP.empty(cachedRootDir)) {
            cachedRootDir = Environment.getExternalStorageDirectory() + "/" + gameDataDirName;
        }
        File dir = new File(cachedRootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cachedRootDir = dir.getAbsolutePath();
        return cachedRootDir;
    }


    public static String getGameListFile() {
        return getRootDir() + File.separator + "gamelist.json";
    }

    public static String getZipPath(String md5) {
        return getRootDir() + File.separator + md5 + ".zip";
    }
    /**
     * Unlike getUnzipDir, this does not create the md5 directory, so writing to this path fails
     * unless that directory already exists.
     */
    public static String getCheckFilePath(String md5) {
        return getRootDir() + File.separator + md5 + File.separator + "check.json";
    }

    /**
     * Creates the md5 directory if needed, so after this call isGameFileExist returns true for the
     * same md5 even if nothing has been unpacked yet.
     */
    public static String getUnzipDir(String md5) {
        String ret = getRootDir() + File.separator + md5;
        File dir = new File(ret);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
    /**
     * Checks the md5 directory without creating it. Any earlier getUnzipDir call for the same md5
     * creates it and makes this true.
     */
    public static boolean isGameFileExist(String md5) {
        String checkPath = getRootDir() + File.separator + md5;
        return FileUtil.isFileExist(checkPath);
    }

    /**
     * Copies the game's fields across one by one, turning the numeric id and the item type into
     * strings. gameItem must carry a GameBean, and the parsed expand object is taken from
     * getExpandJsonObj, so it is never null.
     */
    public static ExpressionInfo toExpressionInfo(GameItem gameItem){
        GameBean gameBean = gameItem.getGameBean();
        ExpressionInfo expressionInfo = new ExpressionInfo();
        expressionInfo.mImgId = String.valueOf(gameBean.id);
        expressionInfo.mTitle = gameBean.name;
        expressionInfo.mThumbnailUrl = gameBean.thumb;
        expressionInfo.mUrl = gameBean.url;
        expressionInfo.md5 = gameBean.md5;
        expressionInfo.mTip = gameBean.tip;
        expressionInfo.operationType = gameBean.operationType;
        expressionInfo.mType =  String.valueOf(gameItem.type);
        expressionInfo.mResourceType = gameBean.resourceType;
        expressionInfo.mTopicName = gameBean.topicName;
        expressionInfo.expandJsonObj = gameBean.getExpandJsonObj();
        expressionInfo.mExpandJson = gameBean.expandJson;
        return expressionInfo;
    }

    /**
     * Sets expressionInfo first, even when unzipPath does not exist, and leaves the path fields
     * alone in that case. A .conf file sets filePath to its folder. If operationType is empty or
     * "3", the first .conf found ends the search. Otherwise a second pass runs: a .ofgame file
     * replaces filePath with its own full path and stops the pass, so entries listed after it are
     * not checked for the bgmusic.mp3, effectconfig.txt or example.mp3 paths.
     */
    public static void fillExpressionPaths(ExpressionInfo info, String unzipPath, ExpressionExtInfo extInfo) {
        extInfo.expressionInfo = info;
        File root = new File(unzipPath);
        if (FileChecker.exists(root)) {
            File files[] = root.listFiles();
            if (files == null) {
                KLog.d("GameDataUtils", "get unzip files null path:%s may invalid", unzipPath);
            } else {
                for (File file: files) {//这里就不用递归了
                    if (FileChecker.exists(file)) {
                        String absPath = file.getAbsolutePath();
                        if (!absPath.toLowerCase().endsWith(".conf")) continue;
                        extInfo.filePath = file.getParent();//直接用父目录
                        // Example: operationType "1" with files a.conf and b.ofgame gives filePath
                        // equal to the b.ofgame path after the second pass. With operationType
                        // "3", filePath stays the unzip folder.
                        if (StringUtils.isEmpty(info.operationType) || info.operationType.equals("3")) {
                            return;
                        }
                    }
                }
                for (File file: files) {
                    if (FileChecker.exists(file)) {
                        String absPath = file.getAbsolutePath();
                        if (absPath.toLowerCase().endsWith(".ofgame")) {
                            extInfo.filePath = file.getAbsolutePath();//用这个文件的完整路径
                            return;
                        }
                        if (absPath.toLowerCase().endsWith("bgmusic.mp3")) {
                            extInfo.voicePath = file.getAbsolutePath();//用这个文件的完整路径
                        }
                        if (absPath.toLowerCase().endsWith("effectconfig.txt")) {
                            extInfo.changeVoicePath = file.getAbsolutePath();//用这个文件的完整路径
                        }
                        if (absPath.toLowerCase().endsWith("example.mp3")) {
                            extInfo.changeVoiceExPath = file.getAbsolutePath();//用这个文件的完整路径
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes {"count":N} to check.json inside the unzip directory. Any failure is printed and
     * otherwise ignored.
     */
    public static void writeCheckFileCount(String md5, int count) {
        // The path is inside the md5 directory, so getUnzipDir must have created it; otherwise the
        // stream cannot open and the count is not written.
        String path = getCheckFilePath(md5);
        File file = new File(path);
        DataOutputStream stream = null;
        try {
            stream = new DataOutputStream(new FileOutputStream(file));
            JSONObject obj = new JSONObject();
            obj.put("count", count);
            String jsonStr = obj.toString();
            MLog.info("GameDataUtils", "unzipFile jsonStr:" + jsonStr);
            // Example: count 12 writes the text {"count":12}. writeBytes keeps one byte per char,
            // which is enough for this ASCII-only JSON.
            stream.writeBytes(jsonStr);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(stream);
        }

    }

    /**
     * Returns -1 if check.json cannot be read, is not valid JSON or has no integer "count".
     * Otherwise it returns the stored value, for example 12 for {"count":12}.
     */
    public static int readCheckFileCount(String md5) {
        int fileCount = 0;
        String path = getCheckFilePath(md5);
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        String line = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // Lines are joined without separators, so JSON spread over several lines still parses.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            JSONObject obj = new JSONObject(sb.toString());
            fileCount = obj.getInt("count");
            MLog.info("GameDataUtils", "getCheckFileCount count:" + fileCount);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        } finally {
            FileUtil.safeClose(br);
        }
        return fileCount;
    }

    /**
     * Counts regular files recursively and does not count directories themselves. A path that is
     * not a directory, including one that does not exist, counts as 1. Example: a folder holding
     * a.txt and a subfolder with b and c gives 3, and an empty folder gives 0.
     */
    public static int countFiles(String path) {
        File root = new File(path);
        if (!root.isDirectory()) {
            return 1;
        } else {
            File files[] = root.listFiles();
            int ret = 0;
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory()) {
                    ret += countFiles(files[i].getAbsolutePath());
                } else {
                    ret++;
                }
            }
            return ret;
        }
    }

}
