/*
 * Describes an image as a path plus a list of candidate domains, filled from JSON through the Gson
 * names, and picks the domain and scheme to load it from. Two statics set by enableQuicImage and
 * shared by every instance steer the choice: the host filter limits which domain findValidDomain
 * accepts, and the QUIC flag sets the scheme order in Domain.findValidScheme. Equality compares
 * path and domains, treating two null lists as equal.
 */
package com.bi.baseapi.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class ImageResource implements Serializable {
    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";

    private static String TAG = "ImageResource";

    private static boolean sEnableQuicImage = false;

    /**
     * Host filter: findValidDomain skips domains whose host lacks this text, unless the filter is
     * null or empty.
     */
    private static String sHostDomain = "image-cdn.example";

    /**
     * Changes both statics for every instance; answers already cached by isValidResource stay as
     * they were.
     */
    public static void enableQuicImage(boolean enable, String host) {
        sEnableQuicImage = enable;
        sHostDomain = host;
        KLog.i("ImageResourceLoader", "EnableQuicImage: %s Host:%s", sEnableQuicImage, sHostDomain);
    }

    /**
     * 这里的 path 和 域名是配对使用的
     */
    @SerializedName(value = "path")
    public String path;

    /**
     * 域名
     */
    @SerializedName(value = "domain")
    public List<Domain> domains;


    /**
     * Null until isValidResource first runs, then holds its answer; equals ignores it.
     */
    private Boolean isValidResource = null;

    /**
     * Computed on the first call and cached in the field, so later edits to path, domains or the
     * host filter do not change the answer.
     */
    public boolean isValidResource() {
        if (isValidResource == null) {
            isValidResource = !TextUtils.isEmpty(path) && domains != null && findValidDomain(domains) != null;
        }
        return isValidResource;
    }

    /**
     * Returns the first domain in list order with a non-empty host, at least one protocol and a
     * host containing sHostDomain, else null; with the default filter, host "a.image-cdn.example"
     * passes and "other.example" is skipped.
     */
    public Domain findValidDomain(List<Domain> domais) {
        for (Domain d : domais) {
            if (!TextUtils.isEmpty(d.host) && d.protocols != null && d.protocols.size() > 0) {
                if (TextUtils.isEmpty(sHostDomain) || d.host.contains(sHostDomain)) {
                    return d;
                }
            }
        }
        return null;
    }

    @Keep
    public static class Domain implements Serializable {
        private static final String HTTP = "http";
        private static final String HTTPS = "https";
        private static final String QUIC = "quic";

        /**
         * Scheme preference is quic, http, https when QUIC is on; with QUIC off, quic entries in
         * protocols are never chosen.
         */
        private static final String[] QUIC_VALID_SCHEMES = new String[]{QUIC, HTTP, HTTPS};
        private static final String[] QUIC_INVALID_SCHEMES = new String[]{HTTP, HTTPS};

        @SerializedName(value = "host")
        public String host;

        @SerializedName(value = "protocol")
        public List<String> protocols;

        @SerializedName(value = "append")
        public String append;

        @SerializedName(value = "size")
        public List<Integer> size;

        /**
         * Array order beats list order: the first preferred scheme found in protocols, ignoring
         * case, is returned as the lowercase constant, so ["HTTPS","http"] gives "http". Falls
         * back to http when protocols is null, empty or has no match.
         */
        public String findValidScheme() {
            if (protocols != null && !protocols.isEmpty()) {
                String[] finds;
                if (sEnableQuicImage) {
                    finds = QUIC_VALID_SCHEMES;
                } else {
                    finds = QUIC_INVALID_SCHEMES;
                }

                for (String find : finds) {
                    for (String protocol : protocols) {
                        if (find.equalsIgnoreCase(protocol)) {
                            return find;
                        }
                    }
                }
            }

            return HTTP;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof Domain)) {
                return false;
            }

            Domain target = (Domain) obj;

            return TextUtils.equals(host, target.host) &&
                    collectionEqual(protocols, target.protocols) &&
                    TextUtils.equals(append, target.append) &&
                    collectionEqual(size, target.size);
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Two nulls are equal and null against non-null is not; otherwise the collection's own equals
     * decides.
     */
    private static <T> boolean collectionEqual(Collection<T> a, Collection<T> b) {
        if (a == null) {
            return b == null;
        }

        return a.equals(b);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ImageResource)) {
            return false;
        }

        ImageResource target = (ImageResource) obj;
        return TextUtils.equals(path, target.path) && collectionEqual(domains, target.domains);
    }

    @Override
    public String toString() {
        // If domains changes while being printed, the ConcurrentModificationException is caught
        // and an empty string is returned.
        try {
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (ConcurrentModificationException e) {
            return "";
        }
    }
}
