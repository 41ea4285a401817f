/*
 * Holds one mask stroke twice: as an android Path for drawing, and as a serializable list of move
 * and line actions. Path is not serializable, so it is marked transient, and moveTo and lineTo
 * append to both forms together. After deserialization or copying, restorePathState replays the
 * action list to rebuild the Path. Action types are coded as 1 for move and 0 for line.
 */
package com.dralavo.davinci.entity;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class MaskBean implements Serializable {
    /**
     * 是否是擦除
     */
    public boolean isErase;
    /**
     * 模板的路径信息
     */
    private transient Path path;
    /**
     * 可序列化的路径信息
     */
    public ArrayList<PathAction> serializablePathInfo;
    /**
     * 画笔尺寸
     */
    public float paintWidth;

    /**
     * Each point records its coordinates and a type code that restorePathState switches on.
     */
    public interface PathAction {
        float getX();

        float getY();

        int getType();
    }

    public Path getPath() {
        return path;
    }

    public MaskBean() {
        // Default width in pixels; MaskDrawOperate overwrites it for each stroke.
        paintWidth = 20f;
        path = new Path();
        serializablePathInfo = new ArrayList<>();
    }

    /**
     * Copies the action list into a new list, so a later reset of the source does not empty the
     * copy, then builds a fresh Path from it.
     */
    public MaskBean(MaskBean maskBean) {
        isErase = maskBean.isErase;
        paintWidth = maskBean.paintWidth;
        serializablePathInfo = new ArrayList<>(maskBean.serializablePathInfo);
        restorePathState();
    }

    /**
     * Clears both forms together, so the Path and the action list stay in step.
     */
    public void reset() {
        serializablePathInfo.clear();
        path.reset();
    }

    public void moveTo(float x, float y) {
        serializablePathInfo.add(new ActionMove(x, y));
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        serializablePathInfo.add(new ActionLine(x, y));
        path.lineTo(x, y);
    }

    /**
     * Creates the Path when deserialization left it null; otherwise it resets the Path, so
     * replaying twice does not add the segments twice.
     */
    public void restorePathState() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        // Actions are replayed in order; an unknown type code is skipped.
        for (PathAction action : serializablePathInfo) {
            switch (action.getType()) {
                // move
                case 1:
                    path.moveTo(action.getX(), action.getY());
                    break;
                // line
                case 0:
                    path.lineTo(action.getX(), action.getY());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the start of a new subpath, reported as type 1.
     */
    public static class ActionMove implements PathAction, Serializable {
        private float x;
        private float y;

        ActionMove(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Adds a straight segment to the current point, reported as type 0.
     */
    public static class ActionLine implements PathAction, Serializable {
        private float x;
        private float y;

        ActionLine(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public int getType() {
            return 0;
        }
    }
}
