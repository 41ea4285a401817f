/*
 * Wraps the inherited UserInfoApi client in calls that serialize a request to JSON and send it
 * with a fixed app id and the account sign. Each call then maps the wrapped reply to a plain
 * value. Every mapper requires root.data.code == 0 plus the payload it needs, and otherwise throws
 * IllegalStateException, which subscribers receive through onError. getUserInfos, updateUserInfo
 * and getLoginInfo also write the returned user into UserInfoCache, so the cache changes only when
 * their observables are subscribed and succeed. A single instance comes from a lazily loaded
 * holder class.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.data.UserInfoCache;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.artist.FansData;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.LoginInfo;
import com.duowan.minivideo.data.bean.UpdateUserInfoReq;
import com.duowan.minivideo.data.bean.UpdateUserInfoResp;
import com.duowan.minivideo.data.bean.UserInfosReq;
import com.duowan.minivideo.data.bean.UserInfosResp;
import com.duowan.minivideo.data.bean.UserSettings;
import com.duowan.minivideo.subscribe.SubscribeData;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.utils.JsonUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class UserInfoRespository extends BaseRepository<UserInfoApi> {

    private UserInfoRespository() {
    }

    /**
     * The JVM creates INSTANCE the first time Holder is touched, by getIns or getApi, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final UserInfoRespository INSTANCE = new UserInfoRespository();
    }

    @Override
    protected EnvHost getEnvHost() {
        // Dev and test builds resolve to the same test host; only the product environment uses the
        // production URL.
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.USER_INFO_TEST;
            }

            @Override
            public String testHost() {
                return HostUrls.USER_INFO_TEST;
            }

            @Override
            public String productHost() {
                return HostUrls.USER_INFO;
            }
        };
    }

    @Override
    protected Class<UserInfoApi> getType() {
        return UserInfoApi.class;
    }

    /**
     * Reads the api field through the holder rather than this; because the constructor is private
     * and only Holder calls it, both name the same object.
     */
    private UserInfoApi getApi() {
        return Holder.INSTANCE.api;
    }

    public static UserInfoRespository getIns() {
        return Holder.INSTANCE;
    }

    public Observable<UserInfo> getUserInfos(long uid) {
        String formData = new UserInfosReq(uid).toJson();
        return getApi().getUserInfos("isodaand", AccountHelper.getSign(), formData).map(root -> {
            // An empty or null userInfos list counts as a failure, and only the first entry is
            // used even if the server sends more.
            if (root.data.code == 0 && root.data.userInfos != null && !root.data.userInfos.isEmpty()) {
                UserInfo userInfo = root.data.userInfos.get(0);
                // Caching happens inside map, so it runs on whatever scheduler delivers the
                // response, before any subscriber sees the user.
                UserInfoCache.getInstance().saveUserInfo(userInfo, true);
                return userInfo;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    public Observable<List<SubscribeData>> getUserFollowList(long uid) {
        String formData = new UserInfosReq(uid).toJson();
        return getApi().getUserFollowList("isodaand", AccountHelper.getSign(), formData).map(root -> {
            // With this check, a user who follows nobody, which yields an empty list, reaches
            // subscribers as an error rather than as an empty list. The same applies to the fans
            // list below.
            if (root.data.code == 0 && root.data.userInfos != null && !root.data.userInfos.isEmpty()) {
                // Presized to the reply count, so each UserInfo becomes exactly one SubscribeData,
                // in server order.
                List<SubscribeData> subscribeDatas = new ArrayList<>(root.data.userInfos.size());
                for (UserInfo userInfo : root.data.userInfos) {
                    subscribeDatas.add(new SubscribeData(userInfo));
                }
                return subscribeDatas;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    public Observable<List<FansData>> getUserFansList(long uid) {
        String formData = new UserInfosReq(uid).toJson();
        return getApi().getUserFansList("isodaand", AccountHelper.getSign(), formData).map(root -> {
            if (root.data.code == 0 && root.data.userInfos != null && !root.data.userInfos.isEmpty()) {
                List<FansData> fansDataList = new ArrayList<>(root.data.userInfos.size());
                for (UserInfo userInfo : root.data.userInfos) {
                    fansDataList.add(new FansData(userInfo));
                }
                return fansDataList;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    /**
     * 如果头像没有变化，就不用传文件了
     */
    public Observable<UserInfo> updateUserInfo(UpdateUserInfoReq req, File file) {
        // The whole request bean is sent as the multipart "data" field. The avatar, if any,
        // travels as a separate "files" part.
        String formData = JsonUtils.toJson(req);
        MultipartBody.Part filePart;
        if (file != null) {
            // The upload name is uid, an underscore, then the local file name. For example, uid 42
            // and avatar.jpg gives "42_avatar.jpg".
            filePart = MultipartBody.Part.createFormData("files", req.userInfo.uid + "_" + file.getName(),
                    MultipartBody.create(MediaType.parse("image/*"), file));
        } else {
            // The null part is passed straight to updateUserInfo.
            filePart = null;
        }
        // This endpoint takes appId, sign and data as multipart fields rather than the plain
        // arguments the other calls use.
        return getApi().updateUserInfo(
                MultipartBody.Part.createFormData("appId", "isodaand"),
                MultipartBody.Part.createFormData("sign", AccountHelper.getSign()),
                MultipartBody.Part.createFormData("data", formData), filePart).map(root -> {
            if (root.data.code == 0 && root.data.userInfo != null) {
                UserInfo userInfo = root.data.userInfo;
                UserInfoCache.getInstance().saveUserInfo(userInfo, true);
                return userInfo;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    public Observable<UserSettings> getUserSettings(long uid) {
        String formData = new UserInfosReq(uid).toJson();
        return getApi().getUserSettings("isodaand", AccountHelper.getSign(), formData).map(root -> {
            // Only the settings object is returned. The reply code and wrapper are dropped once
            // the check passes.
            if (root.data.code == 0 && root.data.userSetting != null) {
                return root.data.userSetting;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    public Observable<UserSettings> updateUserSettings(long uid, UserSettings userSettings) {
        String formData = JsonUtils.toJson(new UserSettings.UpdateReq(userSettings));
        return getApi().updateUserSettings("isodaand", AccountHelper.getSign(), formData).map(root -> {
            if (root.data.code == 0 && root.data.userSetting != null) {
                return root.data.userSetting;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }

    public Observable<LoginInfo.LoginInfoResp> getLoginInfo() {
        return getApi().getLoginInfo(
                MultipartBody.Part.createFormData("appId", "isodaand"),
                MultipartBody.Part.createFormData("sign", AccountHelper.getSign()),
                MultipartBody.Part.createFormData("data", "{}")
        ).map(root -> {
            // Success depends only on code. A missing userInfo still succeeds and simply leaves
            // the cache untouched.
            if (root.data.code == 0) {
                if (root.data.userInfo != null) {
                    UserInfoCache.getInstance().saveUserInfo(root.data.userInfo, true);
                }
                // Returns the whole data object, not just the user, so callers also get the rest
                // of the login reply.
                return root.data;
            } else {
                throw new IllegalStateException("Response is Not except! " + root);
            }
        });
    }


}
