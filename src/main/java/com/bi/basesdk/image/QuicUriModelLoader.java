/*
 * Glide loader for Uris with the quic scheme: handles() accepts only those, and buildLoadData
 * wraps the Uri's string in a GlideUrl and passes it to the GlideUrl-to-InputStream loader
 * supplied by GlideConfiguration.
 */
package com.bi.basesdk.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class QuicUriModelLoader implements ModelLoader<Uri, InputStream> {

    private ModelLoader<GlideUrl, InputStream> delegate;

    QuicUriModelLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        delegate = concreteLoader;
    }

    @Nullable
    public LoadData<InputStream> buildUrlLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // 将 quic 协议的 Uri 映射为 GlideUrl
        String mappingUrl = uri.buildUpon().toString();
        GlideUrl mappingGlideUrl = new GlideUrl(mappingUrl);
        return delegate.buildLoadData(mappingGlideUrl, width, height, options);
    }

    public boolean handlesQuicScheme(@NonNull Uri uri) {
        if ("quic".equalsIgnoreCase(uri.getScheme())){
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        return buildUrlLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return handlesQuicScheme(uri);
    }
}
