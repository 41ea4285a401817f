/*
 * Describes one navigation tab that can hold nested sub-tabs, and is Parcelable so a whole tab
 * tree can be passed between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. The nested list is written and read through the same
 * CREATOR, which recurses once per level. Equality and hashing use only tabName and id.
 */
package com.duowan.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class MenuInfo implements Parcelable {

    /**
     * These fixed negative ids mark special pages; isHomePage separately treats -1 as the home
     * page.
     */
    public static final int HOTPAGEID = -2;
    public static final int MOBLIVEPAGEID = -3;
    public static final int FESTIVAL = -5;

    public static final String tag = "key_menu_info";
    /**
     * 一级导航的id使用tab_id
     * 二级导航的id使用sub_tab_id
     */
    public int id;
    public int templateId;
    public String dataCode;
    public String subDataCode;
    public String tabName;
    public int liveCount;
    public String actionUrl;
    public ArrayList<MenuInfo> subTabs = new ArrayList<>();

    public MenuInfo() {

        subTabs = new ArrayList<>();
    }

    public MenuInfo(Parcel in) {

        // Runs the default constructor first, so subTabs is a non-null list before readTypedList
        // adds the children to it.
        this();
        id = in.readInt();
        templateId = in.readInt();
        dataCode = in.readString();
        subDataCode = in.readString();
        tabName = in.readString();
        liveCount = in.readInt();
        actionUrl = in.readString();
        // Reads must mirror the write order in writeToParcel exactly; adding a field on one side
        // only would shift every later read.
        in.readTypedList(subTabs, CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeInt(templateId);
        dest.writeString(dataCode);
        dest.writeString(subDataCode);
        dest.writeString(tabName);
        dest.writeInt(liveCount);
        dest.writeString(actionUrl);
        dest.writeTypedList(subTabs);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Parcelable.Creator<MenuInfo> CREATOR = new Parcelable.Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel in) {

            return new MenuInfo(in);
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }

    };

    /**
     * 仅通过TabName和Id判断的，不完美，但是可以过了。
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof MenuInfo)) {

            return false;
        }

        // A null tabName equals only another null tabName.
        return TextUtils.equals(tabName, ((MenuInfo) o).tabName)
            && id == ((MenuInfo) o).id;
    }

    @Override
    public int hashCode() {

        // Mixes the same two fields that equals compares, so equal tabs hash alike; for example, a
        // null tabName with id -2 gives 31 * 0 + -2 = -2.
        return 31 * (tabName == null ? 0 : tabName.hashCode()) + id;
    }

    //判断是否是首页
    public boolean isHomePage() {

        return id == -1;
    }

    @Override
    public String toString() {

        return "[id = "+id+", dataCode = "+dataCode+", subDataCode = "+subDataCode+", actionUrl = "
                +actionUrl+", moduleName = "+tabName+", liveCount = "+liveCount+", subTabs = "+subTabs+"]";
    }
}
