/*
 * Lays out the on-disk effect cache under one base directory, with a list file per cache key and,
 * per effect md5, a zip and an unzip directory holding check.json. After unzipping, writeCheckFile
 * records an expected file count; a later getCheckFileCount is compared with getFileCount over the
 * unzip directory to judge whether the unzipped copy is complete. Every path helper goes through
 * getCacheDirectory, so the base directory is created on first use.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

import android.os.Environment;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.FileCopier;
import com.zalsaza.toolbox.common.FP;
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

public class EffectDataUtils {
    /**
     * Empty until the first getCacheDirectory call, after which it holds the absolute base path
     * and is reused.
     */
    private static String cacheDirPath = "";
    static String cacheDirName =  "biugo/.effectdata";

    public static String getCacheDirectory() {
        String dir = cacheDirPath;
        // An empty cached path falls back to the external storage root plus cacheDirName.
        if (FP.empty(cacheDirPath)) {
            dir = Environment.getExternalStorageDirectory() + "/" + cacheDirName;
        }

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Storing the absolute path makes later calls skip the fallback branch.
        cacheDirPath = file.getAbsolutePath();

        return cacheDirPath;
    }

    /**
     * get caches data file path
     */
    public static String getEffectListPath(String cacheKey) {
        // For cacheKey "sticker" this yields <cache>/Effectlist_sticker.json.
        return getCacheDirectory() + File.separator + "Effectlist_" + cacheKey + ".json";
    }

    /**
     * The zip sits beside its unzip directory, as <cache>/<md5>.zip.
     */
    public static String getZipPath(String md5) {
        return getCacheDirectory() + File.separator + md5 + ".zip";
    }

    public static String getCheckFilePath(String md5) {
        // check.json sits inside the unzip directory, so getFileCount over that directory counts
        // check.json itself as one of its files.
        return getCacheDirectory() + File.separator + md5 + File.separator + "check.json";
    }

    /**
     * Creates the directory if it is absent, which alone makes isUnzipped true.
     */
    public static String getUnzipDirectory(String md5) {
        String cacheDir = getCacheDirectory() + File.separator + md5;
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    public static boolean isUnzipped(String md5) {
        String cacheDir = getCacheDirectory() + File.separator + md5;
        // True as soon as the directory exists, whatever it holds; completeness is judged
        // separately by the file counts.
        return FileCopier.exists(cacheDir);
    }

    /**
     * 解压数据完成后写入校验文件文件
     */
    public static void writeCheckFile(String md5, int count) {
        String filePath = getCheckFilePath(md5);
        File file = new File(filePath);
        DataOutputStream dos = null;

        try {
            dos = new DataOutputStream(new FileOutputStream(file));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("count", count);
            String jsonStr = jsonObject.toString();
            MLog.info("EffectDataUtils", "unzipFile jsonStr:" + jsonStr);
            // writeBytes keeps only the low byte of each char, which is enough here since the JSON
            // of an int key and number is ASCII.
            dos.writeBytes(jsonStr);
            dos.flush();
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BitmapSaveUtil.closeQuietly(dos);
        }
    }

    /**
     * Returns -1 when check.json is missing, unreadable, not JSON, or lacks an int count, so
     * callers treat any value of zero or less as no valid record.
     */
    public static int getCheckFileCount(String md5) {
        String filePath = getCheckFilePath(md5);
        BufferedReader reader = null;
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            JSONObject jsonObject = new JSONObject(sb.toString());
            int count = jsonObject.getInt("count");
            String msg = "getCheckFileCount count:" + count;
            MLog.info("EffectDataUtils", msg);
            return count;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            BitmapSaveUtil.closeQuietly(reader);
        }
        return -1;
    }

    /**
     * 统计文件夹下的所有文件
     */
    public static int getFileCount(String fileName) {
        File file = new File(fileName);
        if (file.isDirectory()) {
            File filelist[] = file.listFiles();
            int count = 0;
            // Example: a directory holding a.png and sub/ with b.png and c.png gives 1 + 2 = 3; an
            // empty directory gives 0.
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].isDirectory()) {
                    count = count + getFileCount(filelist[i].getAbsolutePath());
                } else {
                    count = count + 1;
                }
            }
            return count;
        } else {
            return 1;
        }
    }

}
