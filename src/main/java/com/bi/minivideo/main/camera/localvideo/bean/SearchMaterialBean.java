/*
 * Holds a paged result of image and video items: page and num, separate image and video counts,
 * and a list of detail beans for each kind. The outer class and both nested item types are
 * Parcelable, and each writes and reads its fields in the same order. The outer class hands the
 * list elements to the nested CREATORs. The two counts are plain fields set on their own and are
 * not derived from the list sizes.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchMaterialBean implements Parcelable {

    private int page;
    private int num;
    private int imageCount;
    private int videoCount;
    private List<ImageBaseInfosBean> imageBaseInfos;
    private List<VideoBaseInfosBean> videoBaseInfos;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public List<ImageBaseInfosBean> getImageBaseInfos() {
        return imageBaseInfos;
    }

    public void setImageBaseInfos(List<ImageBaseInfosBean> imageBaseInfos) {
        this.imageBaseInfos = imageBaseInfos;
    }

    public List<VideoBaseInfosBean> getVideoBaseInfos() {
        return videoBaseInfos;
    }

    public void setVideoBaseInfos(List<VideoBaseInfosBean> videoBaseInfos) {
        this.videoBaseInfos = videoBaseInfos;
    }

    /**
     * Both lists start empty instead of null, so a new bean can be iterated or added to at once.
     * The setters, or unparceling a null list, can still make them null.
     */
    public SearchMaterialBean() {
        imageBaseInfos = new ArrayList<>();
        videoBaseInfos = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four ints are written first, then the two lists. writeTypedList stores a length (-1 for
     * null) and each element's own fields without its class name, which is why the reader has to
     * name the element CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.num);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeTypedList(this.imageBaseInfos);
        dest.writeTypedList(this.videoBaseInfos);
    }

    /**
     * Reads in the same order as writeToParcel. The first four values are all ints, so swapping
     * two readInt calls would mix up page, num and the counts without any error.
     */
    protected SearchMaterialBean(Parcel in) {
        this.page = in.readInt();
        this.num = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.imageBaseInfos = in.createTypedArrayList(ImageBaseInfosBean.CREATOR);
        this.videoBaseInfos = in.createTypedArrayList(VideoBaseInfosBean.CREATOR);
    }

    public static final Parcelable.Creator<SearchMaterialBean> CREATOR = new Parcelable.Creator<SearchMaterialBean>() {
        @Override
        public SearchMaterialBean createFromParcel(Parcel source) {
            return new SearchMaterialBean(source);
        }

        @Override
        public SearchMaterialBean[] newArray(int size) {
            return new SearchMaterialBean[size];
        }
    };

    /**
     * Details of one video item: a dpi string and a duration long. Nothing in this class sets the
     * unit of duration.
     */
    public static class VideoBaseInfosBean implements Parcelable {
        private String dpi;
        private long duration;

        public String getDpi() {
            return dpi;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public VideoBaseInfosBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * dpi is written before duration and the Parcel constructor reads them in that order;
         * writeString also accepts a null dpi.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
            dest.writeLong(this.duration);
        }

        protected VideoBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
            this.duration = in.readLong();
        }

        public static final Parcelable.Creator<VideoBaseInfosBean> CREATOR = new Parcelable.Creator<VideoBaseInfosBean>() {
            @Override
            public VideoBaseInfosBean createFromParcel(Parcel source) {
                return new VideoBaseInfosBean(source);
            }

            @Override
            public VideoBaseInfosBean[] newArray(int size) {
                return new VideoBaseInfosBean[size];
            }
        };
    }

    /**
     * Details of one image item, holding only a dpi string. It is parceled like the video item,
     * without the duration.
     */
    public static class ImageBaseInfosBean implements Parcelable {
        private String dpi;

        public String getDpi() {
            return dpi;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public ImageBaseInfosBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dpi);
        }

        protected ImageBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
        }

        /**
         * Creator here is Parcelable.Creator, reached through the implemented interface. The outer
         * class's createTypedArrayList calls it once for each element.
         */
        public static final Creator<ImageBaseInfosBean> CREATOR = new Creator<ImageBaseInfosBean>() {
            @Override
            public ImageBaseInfosBean createFromParcel(Parcel source) {
                return new ImageBaseInfosBean(source);
            }

            @Override
            public ImageBaseInfosBean[] newArray(int size) {
                return new ImageBaseInfosBean[size];
            }
        };
    }
}
