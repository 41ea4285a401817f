package com.bi.minivideo.databinding.binding;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LayoutManagers {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * Each factory builds a manager, installs it on the given view and also returns it.
     */
    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView view);
    }

    protected LayoutManagers() {
    }

}
