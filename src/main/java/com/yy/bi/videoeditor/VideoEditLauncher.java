/*
 * Checks video edit options before building the editing fragment: first that the required fields
 * are set, then that the resource and font directories exist on disk. Each failed check throws a
 * VideoEditException that carries a localized message from resources and a plain detail text. The
 * fragment is created from the options only when both passes succeed.
 */
package com.yy.bi.videoeditor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;

/**
 * VideoEditFragment 启动器
 */
public class VideoEditLauncher {
    /**
     * Option checks run before file checks because the file checks read inputResourcePath and
     * fontResourcePath without first testing options for null.
     */
    public static Fragment create(Context context, @NonNull VideoEditOptions options) throws VideoEditException {
        //参数校验
        validateOptions(context, options);

        //文件校验
        validateFiles(context, options);

        return VideoEditFragment.newInstance(options);
    }

    /**
     * Checks run in a fixed order and throw on the first missing field, so the error code names
     * the earliest problem; a path of length zero counts as missing.
     */
    private static void validateOptions(Context context, VideoEditOptions options) throws VideoEditException {

        if (options == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error1), "VideoEditOptions can not be null!");
        }
        if (options.inputResourcePath == null || options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error2),
                    "VideoEditOptions.inputResourcePath can not be null!");
        }
        if (options.outputVideoPath == null || options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error3),
                    "VideoEditOptions.outputVideoPath can not be null!");
        }
        if (options.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error4),
                    "VideoEditOptions.inputListBean can not be null!");
        }
        if (options.videoInputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error5),
                    "VideoEditOptions.videoInputBean can not be null!");
        }
        if (options.videoInputBean.videoPath == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error6),
                    "VideoEditOptions.videoInputBean.videoPath can not be null!");
        }

        // Either a single effect or a multi effect is enough; the check fails only when both are
        // null.
        if (options.videoInputBean.videoEffect == null && options.videoInputBean.multiVideoEffect == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error7),
                    "VideoEditOptions.videoInputBean.videoEffect can not be null!");
        }
        if (options.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error8),
                    "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    /**
     * Suffixes (1) to (5) on the shared message tell the failed step apart. The resource directory
     * must exist, be a directory and list at least one entry; the font directory only has to exist
     * and be a directory.
     */
    private static void validateFiles(Context context, VideoEditOptions options) throws VideoEditException {
        //资源文件夹
        File resDirFile = new File(options.inputResourcePath);
        //校验是否存在
        if (!resDirFile.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(1)",
                    "inputResourcePath:" + options.inputResourcePath + " is not exist.");
        }
        //校验是否为文件夹
        if (!resDirFile.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(2)",
                    "requires directory, but it's file." + options.inputResourcePath);
        }
        //校验文件夹下是否有资源文件。
        String[] fileNames = resDirFile.list();
        // File.list returns null when the path cannot be listed, and that case is treated like a
        // directory with no entries.
        if (fileNames == null || fileNames.length <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(3)",
                    "inputResourcePath:" + options.inputResourcePath + " has no file.");
        }

        // A null font path is replaced before constructing the File because new File(null) throws
        // a NullPointerException.
        File fontDirFile = new File(options.fontResourcePath == null ? "" : options.fontResourcePath);
        //校验是否存在
        if (!fontDirFile.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(4)",
                    "fontResourcePath:" + options.fontResourcePath + " is not exist.");
        }
        //校验是否为文件夹
        if (!fontDirFile.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(5)",
                    "requires directory, but it's file." + options.fontResourcePath);
        }
    }
}
