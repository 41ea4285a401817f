package com.duowan.minivideo.subscribe;

import com.duowan.basesdk.core.ICoreClient;

import java.util.List;
import java.util.Map;

/**
 * Listener for results of attention-list, follower-count and booking queries. Every method carries
 * the requestId of the request it answers. Counts arrive as long, and paged list results say
 * through isEnd whether the last page was reached.
 */
public interface IAttentionFriendClient extends ICoreClient {
    /**
     * 查询用户的关注主播列表返回。
     *
     * @param brushStatisticList 返回的主播刷数据的列表
     * @param total              所有获取到的记录的总个数
     * @param pageIndex          查询数据的某一页的页码
     * @param isEnd              是否此次请求是获取最后一页的数据
     */
    void onQueryAttentionFriendListInfoResult(long requestId, List<BrushStatistic> brushStatisticList,
                                              int total, int pageIndex, boolean isEnd);

    /**
     * 查询用户的关注主播数结果返回
     *
     * @param result    返回的查询用户的关注主播数统计结果
     */
    void onQueryAttentionFriendNumResult(long requestId, long result);

    /**
     * 获取已预约某主播的粉丝个数返回
     *
     * @param result    返回的已预约某主播的粉丝个数
     */
    void onQueryBookAnchorSingleResult(long requestId, long result, int flag);

    /**
     * 获取已预约多个指定艺人的结果结果返回
     *
     * @param resultMap 返回的已预约多个指定艺人的粉丝结果结果
     */
    void onQueryBookAnchorBatchResult(long requestId, Map<Long, Boolean> resultMap);

    /**
     * 查询用户的已预约主播正在直播中数结果返回
     *
     * @param result    返回的查询用户的已预约主播正在直播中数统计结果
     */
    void onQueryBookAnchorLivingNumResult(long requestId, long result);

    /**
     * 查询用户的已预约开播数
     */
    void onQueryBookLivingNumResult(long requestId, long result);
}
