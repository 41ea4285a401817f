/*
 * Builds absolute paths for sticker and filter resources under one fixed app directory. Unpacked
 * files go in the "sticker" and "filter" subfolders, and archives go in "sticker_zip" and
 * "filter_zip". Each call to a zip-directory getter creates its folder if it is missing, so the
 * zip-path getters do too. The plain path getters never create anything.
 */
package com.dorvarex.callme.videobeauty.utils;

import java.io.File;

import tv.athena.util.AppContextHolder;
import tv.athena.util.file.FileDirUtils;

public class FilePathUtils {

    public static String getStickerPath(String fileName){
        return FileDirUtils.getAppDir(AppContextHolder.getAppContext(), "girgir").getAbsolutePath() + File.separator + "sticker" + File.separator +fileName;

    }

    public static String getStickerZipDir(){
        String zipDir = FileDirUtils.getAppDir(AppContextHolder.getAppContext(), "girgir").getAbsolutePath() + File.separator + "sticker_zip";
        File dir = new File(zipDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return zipDir;
    }

    public static String getStickerZipPath(String zipFileName){
        // For example, "smile" gives <app dir>/sticker_zip/smile.zip.
        return getStickerZipDir() + File.separator + getStickerZipName(zipFileName);
    }

    public static String getStickerZipName(String zipFileName){
        // The name is used as given with ".zip" appended, so a name that already ends in ".zip"
        // ends up with two extensions.
        return zipFileName + ".zip";
    }

    public static String getFilterZipDir(){
        String zipDir = FileDirUtils.getAppDir(AppContextHolder.getAppContext(), "girgir").getAbsolutePath() + File.separator + "filter_zip";
        File dir = new File(zipDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return zipDir;
    }

    public static String getFilterZipName(String zipFileName){
        return zipFileName + ".zip";
    }

    /**
     * Despite the parameter name, the value is used as a bare file name and gets ".zip" appended.
     */
    public static String getFilterZipPath(String filterPath){
        return getFilterZipDir() + File.separator + getFilterZipName(filterPath);
    }

    public static String getFilterPath(String fileName){
        return FileDirUtils.getAppDir(AppContextHolder.getAppContext(), "girgir").getAbsolutePath() + File.separator + "filter" + File.separator +fileName;
    }

}
