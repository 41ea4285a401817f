package com.bi.baseapi.share;

public class ShareKey {
    private int contentType;
    private int contentTypeSub;
    private int contentTypeChild;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShareKey)) {
            return false;
        }
        ShareKey other = (ShareKey) obj;
        if (this.contentType != other.contentType
                || this.contentTypeSub != other.contentTypeSub
                || this.contentTypeChild != other.contentTypeChild) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. For example, (1,2,3) gives 31+14+3 = 48, while
        // (0,1,0) and (0,0,7) both give 7.
        return this.contentType * 31 + this.contentTypeSub * 7 + this.contentTypeChild;
    }

}
