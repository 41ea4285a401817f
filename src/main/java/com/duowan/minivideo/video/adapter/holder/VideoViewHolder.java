package com.duowan.minivideo.video.adapter.holder;

import android.support.v7.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

/**
 * A video row bound through data binding; its video view is the binding's videoTextureView.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ViewDataBinding binding;

    public VideoViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
