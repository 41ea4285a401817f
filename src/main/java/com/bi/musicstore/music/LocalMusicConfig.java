/*
 * Builds one constant path: the LocalMusicPaths entry inside an "fd" folder under
 * VideoTypeUtils.baseDir.
 */
package com.bi.musicstore.music;

import com.bi.utils.VideoTypeUtils;

import java.io.File;

public class LocalMusicConfig {

	public static final String localMusicPath = VideoTypeUtils.baseDir + File.separator + "fd" + File.separator + "LocalMusicPaths";

}
