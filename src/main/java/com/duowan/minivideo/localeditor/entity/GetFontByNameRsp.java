/*
 * A font lookup response that is itself a list of GetFontByNameResult entries.
 */
package com.duowan.minivideo.localeditor.entity;

import java.util.ArrayList;

public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {

}
