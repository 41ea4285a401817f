package com.bi.basesdk.pojo;

import java.util.List;

/** One item of a list the app shows as a card: its picture, text, tags and where a tap leads. */
public interface IData {
    String imgUrl();

    String imgDesc();

    List<String> keywords();

    String cateType();

    int subscript();

    String actionUrl();

    int iconType();

    String iconUrl();
}
