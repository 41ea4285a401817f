/*
 * Sets up face detection for the video engine. The constructor makes the detector and schedules a
 * background task one second later. That task copies and unzips the face-model assets into a cache
 * folder named by version, then lists the .vnmodel files. On the main thread the resulting file
 * list is sorted by the digits in each path, and the detector is initialized with it. register()
 * and unregister() attach and detach the detector as both face detector and capture-frame
 * observer. release() de-initializes the detector and drops it, after which the other methods do
 * nothing.
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import android.content.Context;
import android.util.Log;

import com.dorvarex.callme.videobeauty.utils.AssetUtils;

import java.io.File;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.experimental.CoroutineScope;

import tv.athena.live.component.videoeffect.render.IVideoEngineAgent;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.FileUtil2;
import tv.athena.live.component.videoeffect.thunderbolt.face.VenusFaceDetector;
import tv.athena.util.AppContextHolder;
import tv.athena.util.taskexecutor.TaskExecutor2;

/**
 * 人脸识别美颜特效模块.
 *
 */
public class FaceDetectionConsumer {
    private IVideoEngineAgent engineAgent;
    private Context context;
    private VenusFaceDetector faceDetector;
    private VideoEffectConfig config;

    public FaceDetectionConsumer(Context context,IVideoEngineAgent engineAgent,VideoEffectConfig config2) {
        // Keeps the application context so a longer-lived task does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.engineAgent = engineAgent;
        this.config = config2;
        faceDetector = new VenusFaceDetector(this.context);
        // The copy runs in the background, and initFaceModels gets its result on the main thread.
        // A null result from any failed step reaches initFaceModels and is logged there.
        new TaskExecutor2<File[]>((Function1<CoroutineScope, File[]>) in -> copyFaceModelData(config2, in)).runOn(TaskExecutor2.BACKGROUND).resultOn(TaskExecutor2.MAIN)
                .onResult(it -> initFaceModels(it)).runDelayed(1000);
    }


    /**
     * Returns the model files, or null if the copy or unzip fails. The assets path comes from the
     * config field, which the constructor sets to the same object as config2.
     */
    private File[] copyFaceModelData(VideoEffectConfig config2,CoroutineScope info){
        String faceDataPath = AppContextHolder.getAppContext().getCacheDir().getPath()
                + "/venusFaceData_" + config2.getFaceModelVersion();
        // An existing folder is taken as complete and reused as is. Only a folder missing for this
        // version triggers a new copy.
        if (FileUtil2.isExist(faceDataPath)) {
            VideoEffectLog.info("FaceDetectionConsumer", "faceModeData {" + faceDataPath + "} is exist, ignore copy");
        } else {
            try {
                // 1. delete old face model data
                FaceDetectionConsumer.deleteRecursively(new File(faceDataPath));
                // 2. extract assets from own apk
                String vbsAssetsPath = config.getFaceModelAssetsPath();
                AssetUtils.copyAssets(context, vbsAssetsPath, faceDataPath);
                // 3. unzip zip file
                String modelZipFilePath = faceDataPath + "/" + vbsAssetsPath.substring(vbsAssetsPath.lastIndexOf("/") + 1);
                if (!new File(modelZipFilePath).exists()) {
                    VideoEffectLog.warn("FaceDetectionConsumer", "FaceMode zip not exist: " + modelZipFilePath);
                    return null;
                }
                if (!UnzipFileUtil.unzip(modelZipFilePath, faceDataPath)) {
                    VideoEffectLog.warn("FaceDetectionConsumer", "FaceMode unzip failed: " + modelZipFilePath);
                    return null;
                }
                VideoEffectLog.info("FaceDetectionConsumer", "faceModeData copy end\n" + FileUtil2.getDirectoryInfo(faceDataPath));
            } catch (Exception e) {
                VideoEffectLog.info("FaceDetectionConsumer", "faceModeData copy error\n" + Log.getStackTraceString(e));
                return null;
            }
        }
        // listFiles returns null if the folder is missing or cannot be read, and that null goes on
        // to initFaceModels.
        File[] files = new File(faceDataPath).listFiles((dir, name) -> {
            /* keep only .vnmodel model files */
            return name != null && name.endsWith(".vnmodel");
        });
        return files;
    }


    /**
     * Returns Unit only to fit the Kotlin callback type. A null or empty list leaves the detector
     * uninitialized.
     */
    private Unit initFaceModels(File[] files) {
        if (faceDetector != null && files != null && files.length > 0) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
            }

            // Sorts in ascending order of parsed number. The digits come from the whole absolute
            // path, so digits shared by every path, such as the version in the folder name, form a
            // common prefix. For example, "venusFaceData_3/m7" gives 37 and "venusFaceData_3/m12"
            // gives 312, so m7 sorts first.
            Arrays.sort(paths, (t, t2) -> {
                return compareVersion(t, t2);
            });

            for (int i = 0, len = paths.length; i < len; i++) {
                VideoEffectLog.info("FaceDetectionConsumer","->" + paths[i]);
            }

            faceDetector.setFaceModelPathOption(paths);
            VideoEffectLog.info("FaceDetectionConsumer","setFaceModelSize: " + paths.length + ", FaceDetection.init()");
            faceDetector.init();
        } else {
            VideoEffectLog.info("FaceDetectionConsumer","Face model copy failed, Ignore initVenus");
        }
        return null;
    }

    /**
     * 比较2个Model文件的版本号
     *
     * @return 返回1表示path1高版本，返回-1表示path2高版本，返回0表示版本相同
     */
    private static int compareVersion(String path1, String path2) {
        // Comparing the two values directly avoids the overflow that subtracting them could cause.
        int v1 = parseVersionNumber(path1), v2 = parseVersionNumber(path2);
        if (v1 > v2) {
            return 1;
        } else if (v1 < v2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 将file的文件名转为数字版本号
     */
    private static int parseVersionNumber(String file) {
        int res = 0;
        try {
            // Joins every digit in the string. If there are no digits, or too many to fit in an
            // int, the parse throws and the result stays 0.
            String temp = file.replaceAll("[^\\d]", "");
            res = Integer.parseInt(temp);
        } catch (Exception e) {
        }
        return res;

    }


    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Files are removed before their folder, because File.delete fails on a folder that is not
        // empty.
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File file2 : subFiles) {
                if (file2.isDirectory()) {
                    deleteRecursively(file2);
                } else {
                    if (file2.exists()) {
                        file2.delete();
                    }
                }
            }
        }
        file.delete();
    }

    /**
     * Adds the frame observer straight after the detector is registered, so frames start reaching
     * it at once.
     */
    public void register() {
        if (faceDetector != null && engineAgent != null) {
            VideoEffectLog.info("FaceDetectionConsumer", "faceDetection register");
            engineAgent.registerFaceDetection(faceDetector);
            startDetection();
        }
    }

    public void unregister() {
        if (faceDetector != null & engineAgent != null) {
            VideoEffectLog.info("FaceDetectionConsumer", "faceDetection unRegister");
            engineAgent.unRegisterFaceDetection();
            stopDetection();
        }
    }

    public void startDetection() {
        if (faceDetector != null && engineAgent != null) {
            // The code returned by the engine is only logged, not checked.
            int code = engineAgent.registerVideoCaptureFrameObserver(faceDetector);
            VideoEffectLog.info("FaceDetectionConsumer", "faceDetection start, code=" + code);
        }
    }

    public void stopDetection() {
        if (faceDetector != null && engineAgent != null) {
            int code = engineAgent.unRegisterVideoCaptureFrameObserver();
            VideoEffectLog.info("FaceDetectionConsumer", "faceDetection stop, code=" + code);
        }
    }

    /**
     * Sets the detector to null, so register, startDetection and the others do nothing afterwards.
     */
    public void release() {
        if (faceDetector != null && engineAgent != null) {
            VideoEffectLog.info("FaceDetectionConsumer", "face detection release");
            faceDetector.deInit();
            faceDetector = null;
        }
    }

}
