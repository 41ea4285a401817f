/*
 * One entry of a font lookup result: the font name, its path and a result code.
 */
package com.duowan.minivideo.localeditor.entity;

public class GetFontByNameResult {
    public String font_name;
    public String font_path;
    public int code;
}
