package com.bi.minivideo.main.camera.statistic;


import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token that keeps the Inspiration element type when reading a list.
 */
final class InspirationList$1 extends TypeToken<List<Inspiration>> {
}
