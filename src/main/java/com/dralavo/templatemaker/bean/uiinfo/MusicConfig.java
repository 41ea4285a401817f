/*
 * Holds a private list of Musics and a separately stored count.
 */
package com.dralavo.templatemaker.bean.uiinfo;

import java.util.List;

public class MusicConfig {
    private List<Musics> musics;
    private int count;
}
