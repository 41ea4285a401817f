/*
 * Collects the clips of a video composite, the transitions between them and the clip rectangles,
 * and turns them into JSON. getJson serializes the whole bean. getCompositorJson builds its own
 * JSON: it prefixes each clip path with a resource directory and forces the transition list to one
 * entry per gap between clips. clear resets every field so the same instance can be filled again.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

import com.bi.utils.JsonUtil;
import com.dralavo.commonutil.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于视频合成 存放videos,transitions,cliprects信息
 */
@Keep
public class VideoTransitionBean implements Serializable {
    @Keep
    public static class GLRect implements Serializable {
        public double left;
        public double top;
        public double right;
        public double bottom;

        public GLRect() {
        }

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Writes the four edges as a JSON object, e.g.
         * {"left":0.0,"top":0.0,"right":1.0,"bottom":1.0}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"left\":");
            builder.append(left);
            builder.append(",");
            builder.append("\"top\":");
            builder.append(top);
            builder.append(",");
            builder.append("\"right\":");
            builder.append(right);
            builder.append(",");
            builder.append("\"bottom\":");
            builder.append(bottom);
            builder.append("}");
            return builder.toString();
        }
    }

    @Keep
    public static class GLTransition implements Serializable {
        public String name = "";
        public String path = "";
        /**
         * Although private, this field is read directly by getCompositorJson in the enclosing
         * class, where a value of zero marks the transition as absent.
         */
        private long duration = 0;

        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }

        // Does not change the stored name.
        public void setName(String name) {
            int index = name.indexOf(".");
        }
    }

    public int outWidth = 0;
    public int outHeight = 0;
    // 资源列表
    public List<VideoUIInfoConfig> videos = new ArrayList<>();

    public int count = 0;
    public List<GLTransition> transitions = new ArrayList<>();
    public List<GLRect> cliprects = new ArrayList<>();


    /**
     * If serializing this bean throws, the JSON of a freshly constructed empty bean is returned
     * instead.
     */
    public String getJson() {
        String content = "";
        try {
            content = JsonUtil.toJson(this);
        } catch (Exception e) {
            content = JsonUtil.toJson(new VideoTransitionBean());
        }
        return content;
    }

    public String getCompositorJson(String inputResourcePath) {
        // 视频列表
        List<String> videoList = new ArrayList<>();
        for (VideoUIInfoConfig uiInfoConfig : videos) {
            videoList.add(inputResourcePath + uiInfoConfig.filePath);
        }

        // 切换效果实体类
        if (!videos.isEmpty() && transitions.size() > (videos.size() - 1)) {
            transitions = transitions.subList(0, videos.size() - 1);
        }
        if (transitions.size() < (videos.size() - 1)) {
            for (int i = transitions.size(); i < videos.size() - 1; i++) {
                transitions.add(VideoTransitionBean.GLTransition.empty());
            }
        }
        StringBuilder sb = new StringBuilder("[");
        boolean hasTransition = false;
        for (GLTransition transition : transitions) {
            // A transition without a positive duration or a name still emits a placeholder entry,
            // so each entry keeps its position among the clip gaps.
            if (transition.duration > 0L && !StringUtils.isEmpty(transition.name)) {
                String name = transition.name;
                if (!StringUtils.isEmpty(name)) {
                    // Keeps the text between the first "/" and the next ".": "fx/fade.glsl" gives
                    // "fade". A name without "/" starts at index 0; without a later "." it runs to the end.
                    int start = name.indexOf("/");
                    start = start + 1;
                    if (start < 0) {
                        start = 0;
                    }
                    int end = name.indexOf(".", start);
                    if (end < 0) {
                        end = name.length();
                    }
                    name = name.substring(start, end);
                }
                sb.append("{\"name\":\"").append(name).append("\",\"duration\":").append(transition.duration).append("}");
                hasTransition = true;
            } else {
                sb.append("{\"name\":\"\",\"duration\":").append(0).append("}");
            }
            sb.append(",");
        }
        String transitionsJson;
        // Any entry makes the builder longer than three characters, so the trailing comma is
        // dropped. With no transitions the result is "[]".
        if (sb.length() > 3) {
            String json = sb.substring(0, sb.length() - 1);
            transitionsJson = json + "]";
        } else {
            transitionsJson = sb + "]";
        }

        // 输出信息
        StringBuilder outputInfo = new StringBuilder();
        // The output size is written only when both dimensions are positive.
        if (outWidth > 0 && outHeight > 0) {
            outputInfo.append("\"outWidth\":").append(outWidth).append(",")
                    .append("\"outHeight\":").append(outHeight).append(",");
        }
        // The transitions key appears only if at least one transition has a positive duration and
        // a name. cliprects comes last, so no trailing comma is needed.
        String videoCompositorJson = "{" +
                "\"videos\":" + JsonUtil.toJson(videoList) + "," +
                "\"count\":" + count + "," +
                outputInfo +
                (hasTransition ? "\"transitions\":" + transitionsJson + "," : "") +
                "\"cliprects\":" + JsonUtil.toJson(cliprects) +
                "}";
        return videoCompositorJson;
    }


    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();
        outWidth = 0;
        outHeight = 0;
    }


}
