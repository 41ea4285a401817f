/*
 * Abstract base that adds no members to the hiido StatisContent type.
 */
package com.bi.minivideo.g;

import com.yy.hiidostatis.api.StatisContent;

public abstract class StatContent extends StatisContent {

}
