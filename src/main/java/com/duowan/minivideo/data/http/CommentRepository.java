/*
 * Singleton repository for the comment endpoints of SodaApi at HostUrls.COMMENT_HOST. Each public
 * method fills a fresh CommentParams, serializes it to JSON with JsonUtils, and passes that string
 * with the current account token to the matching API call. Only the fields a call needs are set,
 * and queryComment asks for 20 comments at a time from the given offset.
 */
package com.duowan.minivideo.data.http;

import android.text.TextUtils;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.utils.JsonUtils;

import io.reactivex.Observable;

public class CommentRepository extends BaseRepository<SodaApi> {

    private static Singleton<CommentRepository> sInstance = new Singleton<CommentRepository>() {
        @Override
        protected CommentRepository newInstance() {
            return new CommentRepository();
        }
    };

    public static CommentRepository instance() {
        return sInstance.get();
    }

    private CommentRepository() {

    }

    @Override
    protected EnvHost getEnvHost() {
        // Dev, test and product share one host, so the environment switch does not move comment
        // traffic.
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.COMMENT_HOST;
            }

            @Override
            public String testHost() {
                return HostUrls.COMMENT_HOST;
            }

            @Override
            public String productHost() {
                return HostUrls.COMMENT_HOST;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * commentId and commentUid are copied only when positive, so passing 0 or a negative value
     * leaves those fields unset in CommentParams.
     */
    public Observable<ResultRoot<CommentResultRoot>> addComment(long resid, String comment, long commentId, long commentUid) {
        CommentParams params = new CommentParams();
        params.setResid(resid);
        params.setComment(comment);
        if (commentId > 0) {
            params.setCommentId(commentId);
        }
        if (commentUid > 0) {
            params.setCommentUid(commentUid);
        }
        // getToken may be read twice here; TextUtils.isEmpty treats null as empty, so a missing
        // token is sent as "" and the API call never receives null.
        return api.addComment(JsonUtils.toJson(params), TextUtils.isEmpty(AccountHelper.getToken()) ? "" : AccountHelper.getToken());
    }

    public Observable<ResultRoot<CommentResultRoot>> deleteComment(long resid, long commentId) {
        CommentParams params = new CommentParams();
        params.setResid(resid);
        params.setCommentId(commentId);
        // Unlike reportComment and queryComment, no uid is put in the params; only the token goes
        // with this request.
        return api.deleteComment(JsonUtils.toJson(params), TextUtils.isEmpty(AccountHelper.getToken()) ? "" : AccountHelper.getToken());
    }

    public Observable<ResultRoot<CommentResultRoot>> reportComment(long resid, long commentId) {
        CommentParams params = new CommentParams();
        params.setResid(resid);
        params.setCommentId(commentId);
        // The uid is read from AccountHelper at call time, so it follows whichever account is
        // signed in when the report is made.
        params.setUid(AccountHelper.getUid());
        return api.reportComment(JsonUtils.toJson(params), TextUtils.isEmpty(AccountHelper.getToken()) ? "" : AccountHelper.getToken());
    }

    public Observable<ResultRoot<CommentResultRoot>> queryComment(long resid, int offset) {
        CommentParams params = new CommentParams();
        params.setResid(resid);
        params.setOffset(offset);
        // The page size is fixed at 20 and offset is passed as given; for example, a caller
        // stepping by 20 asks for the third page with offset 40.
        params.setCount(20);
        params.setUid(AccountHelper.getUid());
        return api.queryComment(JsonUtils.toJson(params), TextUtils.isEmpty(AccountHelper.getToken()) ? "" : AccountHelper.getToken());
    }
}
