/*
 * Carries the setup for the face-effect module: whether face recognition is on, where the
 * face-model assets are, their version string, and the video-engine agent. FaceDetectionConsumer
 * reads the version and asset path when it copies model files. The builder writes straight into
 * one config instance that it creates in its constructor, and build() hands back that same
 * instance.
 */
package tv.athena.live.component.videoeffect.render;

public class VideoEffectConfig {
    /**
     * 人脸检测开关
     */
    private boolean faceRecognitionEnable = true;
    /**
     * 人脸模型资源路径和版本号
     */
    private String faceModelAssetsPath,faceModelVersion;
    /**
     * The engine that consumers register their observers and detectors with.
     */
    private IVideoEngineAgent videoEngineAgent;


    public String getFaceModelAssetsPath() {
        return faceModelAssetsPath;
    }

    public String getFaceModelVersion() {
        return faceModelVersion;
    }

    public boolean isFaceRecognitionEnable() {
        return faceRecognitionEnable;
    }

    public IVideoEngineAgent getVideoEngineAgent() {
        return videoEngineAgent;
    }

    @Override
    public String toString() {
        return "VideoEffectConfig{" +
                "faceRecognitionEnable=" + faceRecognitionEnable +
                ", faceModelAssetsPath='" + faceModelAssetsPath + '\'' +
                ", faceModelVersion='" + faceModelVersion + '\'' +
                '}';
    }

    /**
     * Unlike EffectRenderBuilder, it does not make a copy. Setters called after build() still
     * change the object that build() already returned.
     */
    public static class VideoEffectConfigBuilder {
        private VideoEffectConfig config;

        public VideoEffectConfigBuilder() {
            config = new VideoEffectConfig();
        }

        public VideoEffectConfigBuilder setFaceRecognitionEnable(boolean faceRecognitionEnable) {
            config.faceRecognitionEnable = faceRecognitionEnable;
            return this;
        }

        /**
         * 人脸模型资源路径
         */
        public VideoEffectConfigBuilder setFaceModelAssetsPath(String modelAssetsPath) {
            // FaceDetectionConsumer uses the part after the last "/" as the zip file name inside
            // the copied folder.
            config.faceModelAssetsPath = modelAssetsPath;
            return this;
        }

        /**
         * 人脸模型版本号
         */
        public VideoEffectConfigBuilder setFaceModelVersion(String modelVersion) {
            // Becomes part of the cache folder name, so a new version string leads to a fresh copy
            // of the models.
            config.faceModelVersion = modelVersion;
            return this;
        }

        public VideoEffectConfigBuilder setVideoEngineAgent(IVideoEngineAgent engineAgent) {
            config.videoEngineAgent = engineAgent;
            return this;
        }

        public VideoEffectConfig build() {
            return config;
        }

    }

}
