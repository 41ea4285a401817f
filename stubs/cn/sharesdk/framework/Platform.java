// Stand-in for ShareSDK's social platform (cn.sharesdk.framework.Platform): the platforms' apps
// and servers are not here, so a platform has no client installed; share and showUser report to
// the listener as the SDK does when the client is missing.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_PARAMS = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /** The platform's app is not on this device. */
    public boolean isClientValid() {
        return false;
    }

    /** What a share or user query reports: the platform's app is missing. */
    protected Throwable clientMissing() {
        return new IllegalStateException(getName() + " client is not installed");
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, SHARE_PARAMS, clientMissing());
        }
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, clientMissing());
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setText(String v) {
            values.put("text", v);
        }

        public void setTitle(String v) {
            values.put("title", v);
        }

        public void setTitleUrl(String v) {
            values.put("titleUrl", v);
        }

        public void setUrl(String v) {
            values.put("url", v);
        }

        public void setImageUrl(String v) {
            values.put("imageUrl", v);
        }

        public void setImagePath(String v) {
            values.put("imagePath", v);
        }

        public void setFilePath(String v) {
            values.put("filePath", v);
        }

        public void setShareType(int v) {
            values.put("shareType", v);
        }

        public void setTags(String[] v) {
            values.put("tags", v);
        }

        public Object get(String key) {
            return values.get(key);
        }

        public Map<String, Object> toMap() {
            return values;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
