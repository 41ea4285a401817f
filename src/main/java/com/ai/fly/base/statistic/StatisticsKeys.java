package com.ai.fly.base.statistic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据统计的事件ID
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatisticsKeys {

    /**
     * Each nested type is only a namespace for constants. With source retention none of these
     * annotations exists at run time. Each field is a compile-time constant that is copied into
     * the code using it. Only the string is the event ID, never the group name. Editing a value
     * starts a new event rather than renaming the old one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Login {

        /**
         * 登录或注册入口
         */
        public static final String LoginFrom = "LoginFrom";

        /**
         * Json key： 打开 APP 之后是否登录
         * 取值：（0）未注册并且第一次进入应用（1）已经登陆成功
         * <p>
         * 是否登录成功
         * 取值：（0）未成功（1）成功
         */
        public static final String LoginSuccess = "LoginSuccess";

        /**
         * Json key： 打开己有账号登录登录失败的结果码
         * 取值:
         * （0）获取用户信息失败
         * （1）获取用户信息本地 DB 操作失败
         */
        public static final String LoginFailed = "LoginFailed";

        /**
         * success用户是否注册成功
         * 取值：（0）未成功（1）成功
         */
        public static final String LoginRegisterSuccess = "LoginRegisterSuccess";

        /**
         * Json key： errCode：打开未注册失败的结果码
         * 取值:
         * （0）获取用户信息失败
         * （1）获取用户信息本地 DB 操作失败
         */
        public static final String LoginRegisterFailed = "LoginRegisterFailed";

        /**
         * This has the same field name as MePage.LoginBtnClick but reports a different ID
         * ("LoginBtnClick" against "MeLoginBtnClick"). Always qualify it with Login so the two
         * clicks are not mixed up.
         */
        public static final String LoginBtnClick = "LoginBtnClick";

        /**
         * Third-party login outcomes are three separate IDs (success, failure, cancel) rather than
         * one event with a result field. Each outcome therefore needs its own report call.
         */
        public static final String LoginThirdSuccess = "LoginThirdSuccess";

        public static final String LoginThirdFailed = "LoginThirdFailed";

        public static final String LoginThirdCancel = "LoginThirdCancel";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Push {

        /**
         * PUSH显示
         */
        public static final String PushShow = "PushShow";

        /**
         * PUSH点击
         */
        public static final String PushClick = "PushClick";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Moment {

        /**
         * 视频列表展示
         * placement:首页（01）；广场（02）；个人页（03）；
         * idxInPage:卡片在tab内的位置
         * isFeed:是否为feed流
         * videoId 视频ID
         * uid 视频作者uuId
         * type:0-视频 1-动态 2-广告
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String MomentShow = "MomentShow";

        /**
         * 视频列表点击
         * placement:首页（01）；广场（02）；个人页（03）；
         * idxInPage:卡片在tab内的位置
         * isFeed:是否为feed流
         * videoId 视频ID
         * uid 视频作者uuId
         * type:0-视频 1-动态 2-广告
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String MomentClick = "MomentClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Material {
        /**
         * The field is called Show, but the reported ID is "MaterialShow". When tracing a report,
         * search for the string rather than the field name.
         */
        public static final String Show = "MaterialShow";

    }

    /**
     * These are int codes, not String event IDs. The numbers 0, 1 and 2 carry the meaning, so an
     * existing code must not be renumbered. FROM_DEFAULT is 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialFrom {
        public static final int FROM_DEFAULT = 0;
        public static final int FROM_RECOMMEND = 1;
        public static final int FROM_MATERIAL_SEARCH = 2;
    }

    /**
     * Field names here mix upper snake case and CamelCase, but every value is CamelCase. The value
     * alone decides the ID.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialEdit {

        public static final String MATERIAL_LOCAL_VIDEO_SAVE_BTN_CLICK = "MaterialLocalVideoSaveBtnClick";
        public static final String MATERIAL_LOCAL_VIDEO_DOWNLOAD_BTN_CLICK = "MaterialLocalVideoDownloadBtnClick";
        public static final String MATERIAL_LOCAL_VIDEO_SAVE_CANCEL_CLICK = "MaterialLocalVideoSaveCancelClick";
        public static final String MATERIAL_LOCAL_VIDEO_EDIT_PREVIEW = "MaterialLocalVideoEditPreview";
        public static final String MATERIAL_LOCAL_VIDEO_SAVE_SUCCESS = "MaterialLocalVideoSaveSuccess";
        public static final String MATERIAL_LOCAL_VIDEO_SAVE_FAILED = "MaterialLocalVideoSaveFailed";
        public static final String MATERIAL_LOCAL_VIDEO_EXPORT_SPEND_TIME = "MaterialLocalVideoExportSpendTime";
        public static final String MATERIAL_LOCAL_VIDEO_DOWNLOAD_CANCEL_CLICK = "MaterialLocalVideoDownloadCancelClick";
        public static final String MATERIAL_LOCAL_VIDEO_LOADING_RESOURCE_FAIL = "MaterialLocalVideoLoadingResourceFail";

        // 分享相关
        public static final String MaterialShareLockShow = "MaterialShareLockShow";
        public static final String MaterialShareLockConfirmClick = "MaterialShareLockConfirmClick";
        public static final String MaterialShareLockCancelClick = "MaterialShareLockCancelClick";


        public static final String MATERIAL_LOCAL_VIDEO_APP_INSTALL_LOCK_SHOW = "MaterialLocalVideoAppInstallLockShow";
        public static final String MATERIAL_LOCAL_VIDEO_APP_INSTALL_LOCK_CONFIRM_CLICK = "MaterialLocalVideoAppInstallLockConfirmClick";
        public static final String MATERIAL_LOCAL_VIDEO_APP_INSTALL_LOCK_Cancel_CLICK = "MaterialLocalVideoAppInstallLockCancelClick";
        public static final String MaterialProActionClick = "MaterialProActionClick";

        //登录升级弹窗
        public static final String MaterialDialogPayClick = "MaterialDialogPayClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialResult {

        /**
         * 分享
         */
        public static final String MaterialShareBtnClick = "MaterialShareBtnClick";
        /**
         * 点击发布
         */
        public static final String MaterialVideoPostClick = "MaterialVideoPostClick";
        /**
         * 发布成功
         */
        public static final String MaterialVideoPostSuceess = "MaterialVideoPostSuceess";
        /**
         * 发布失败
         */
        public static final String MaterialVideoPostFail = "MaterialVideoPostFail";
        /**
         * 发布取消
         */
        public static final String MaterialVideoPostCancel = "MaterialVideoPostCancel";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingPage {
        /**
         * The logout ID carries a "Setting" prefix the field name lacks. FeedbackBtnClick has no
         * prefix, so only the logout ID ties itself to this page by name.
         */
        public static final String LogoutBtnClick = "SettingLogoutBtnClick";
        public static final String FeedbackBtnClick = "FeedbackBtnClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeepLink {
        /**
         * DeepLink::对应数据表名、字符串类型.
         */
        public static final String TYPE = "deepLink_type";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPreview {
        /**
         * 点击组件制作同款.
         * <p>
         * 数据字段
         * materialid 表示模板id、字符串类型;
         * materialtitle 表示模板名称、字符串类型
         */
        public static final String ComponentMakeSame = "ComponentMakeSame";

        /**
         * 组件资源下载成功.
         * <p>
         * 数据字段
         * materialid 表示模板id、字符串类型;
         * * materialtitle 表示模板名称、字符串类型
         * duration 下载时长
         * 单位毫秒 整型
         */
        public static final String ComponentMakeDownloadSuccess = "ComponentMakeDownloadSuccess";

        /**
         * 组件资源下载失败.
         * <p>
         * 字段同上
         */
        public static final String ComponentMakeDownloadFail = "ComponentMakeDownloadFail";

        /**
         * 组件资源下载取消.
         * <p>
         * 字段同上
         */
        public static final String ComponentMakeDownloadCancel = "ComponentMakeDownloadCancel";


        /**
         * 视频播放分享按钮按下
         * 数据字段
         * 各类型共同
         * from 表示数据来源、选择组件；视频推荐；
         * 取值：1 、2
         * entrance 表示数据来源、选择组件；视频推荐；视频列表还是视频播放页面
         * 取值：1（视频列表） 2（视频播放页面）
         * placement 表示渠道位置、选择组件；视频推荐；
         * 此字段观察渠道分享转化、如无渠道位置置空
         * 取值参见数据字典
         * videoId 表示视频id 字符串
         * videoTitle 表示视频标题 ；
         * videoTags 表示视频类型
         * 组件；全部内容包含标签
         * duration 视频时长，毫秒、数字
         * videoType 表示视频类型：
         * Json key: videoType
         * ServerVideo 表示后台视频
         * LocalVideo 表示本地视频
         */
        public static final String ServerVideoPlayShare = "ServerVideoPlayShare";


        /**
         * entrance 表示数据来源、选择组件；视频推荐；视频列表还是视频播放页面
         * 取值：1（视频列表） 2（视频播放页面）
         *
         * VideoPlayContinuedDuration 表示视频连续播放的间隔、每3秒计算一次 数字，单位毫秒
         */
        public static final String VideoPlayContinuedDuration = "VideoPlayContinuedDuration";



        /**
         * 视频播放页面作品详情中选择组件；取值 1， 选择模板 2、选择视频 3、选择拍摄入口
         */
        public static final String VideoPlayClick = "VideoPlayClick";

        /**
         * 视频播放制作同款按钮点击
         * 数据字段
         * 视频播放页面相关
         * placement 表示渠道位置、选择组件；视频推荐；
         * idxInPage 同视频列表展示
         * 各类型共同
         * from 表示数据来源、
         * 视频推荐（动态页）；
         * 模板作者动态页或魔兽视频页； （模板作者动态页或魔兽视频页未做）
         * 视频选择列表；
         * 相册权限；
         * 相机权限；
         * 我的模板页；
         * 我的视频；
         * 取值分别为：1、2、3、4、5、6、7
         *
         * entrance 表示数据来源、选择组件；视频推荐；视频列表还是视频播放页面
         * 取值：1（视频列表） 2（视频播放页面）
         * videoId 表示视频id、数字类型；
         * taskId 制作的任务ID
         * 字符串类型；
         * type 表示制作的视频方式
         * 拍同款(选择作品)-1
         * 拍同款(选择模板)：0
         * 制作同款；1
         */
        public static final String VideoPlayMakeSame = "VideoPlayMakeSame";

        /**
         * 视频播放保存点击
         * 视频播放页面作品详情中选择组件；保存按钮点击
         * Json key: entrance
         * 取值：1（视频列表） 2（视频播放页面）
         * Json key: from
         * 取值范围：视频列表-0 ， 视频推荐-1
         * Json key: placement
         * 取值范围：
         * 首页 - 01；广场 - 02；个人页 - 03；
         * Json key: videoId
         * 备注：视频id
         * 备注：
         * 视频推荐1 长按；
         * 保存按钮点击-2；
         */
        public static final String VideoPlayPreviewSaveClick = "VideoPlayPreviewSaveClick";

        public static final String VideoPlayLikeSuccess = "VideoPlayLikeSuccess";

        /**
         * 分享结果
         * pkg 目标包名
         * share_pos=0 视频 1 图片
         * success
         */
        public static final String VideoPreviewShare = "VideoPreviewShare";

        /*** pkg 包名 share_pos 0:广场 1:个人中心 2：详情页推荐*/
        public static final String VideoPreviewDel = "VideoPreviewDel";

        public static final String VideoPreviewSave = "VideoPreviewSave";
        public static final String VideoPreviewCopyLink = "VideoPreviewCopyLink";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MusicStore {

        /**
         * 音乐店
         */
        public static final String MusicNavTabClick = "MusicNavTabClick";
        /**
         * 音乐播放
         */
        public static final String MusicPlayClick = "MusicPlayClick";
        /**
         * 音乐裁剪
         */
        public static final String MusicCutClick = "MusicCutClick";
        /**
         * 音乐使用
         */
        public static final String MusicUseClick = "MusicUseClick";
        /**
         * 搜索音乐点击
         */
        public static final String MusicSearchBtnClick = "MusicSearchBtnClick";
        /**
         * 搜索音乐播放
         */
        public static final String MusicSearchPlayClick = "MusicSearchPlayClick";
        /**
         * 搜索音乐使用
         */
        public static final String MusicSearchUseClick = "MusicSearchUseClick";
        /**
         * 搜索音乐裁剪
         */
        public static final String MusicSearchCutClick = "MusicSearchCutClick";
        /**
         * 搜索音乐结果页
         */
        public static final String MusicSearchPageClick = "MusicSearchPageClick";
        /**
         * 导音乐入播放
         */
        public static final String MusicLocalUseClick = "MusicLocalUseClick";
        /**
         * 导音乐入裁剪
         */
        public static final String MusicLocalCutClick = "MusicLocalCutClick";

    }

    //node_placement_name	模板制作页面弹出一面的name分区
    //placement	魔兽冒险页模板中ID分区 M01、V02、V03分区最上方没有区域名称 记录node_id  分区S01~S0X（存入node_id）

    @Retention(RetentionPolicy.SOURCE)
    public @interface MainPage {
        /**
         * 主页Banner展示
         * node_id 推荐位ID
         * node_placement_name 推荐位名称
         * item_id运营位ID
         */
        public static final String BannerShow = "BannerShow";

        /**
         * 主页Banner按钮点击
         * node_id 推荐位ID
         * node_placement_name 推荐位名称
         * item_id 运营位ID
         */
        public static final String BannerBtnClick = "BannerBtnClick";
        /**
         * 主页模板按钮点击
         * item_id	模板ID
         * node_placement_name 推荐位name
         */
        public static final String CategoryBtnClick = "CategoryBtnClick";
        /**
         * 主页魔法视频按钮点击
         */
        public static final String MagicVideoBtnClick = "MagicVideoBtnClick";
        /**
         * 主页魔法图片按钮点击
         */
        public static final String MagicPictureBtnClick = "MagicPictureBtnClick";
        /**
         * 主页魔兽素材展示按钮点击
         * item_id   运营位ID
         * node_placement_name  推荐位name
         */
        public static final String MaterialUserCenterBtnClick = "MaterialUserCenterBtnClick";
        /**
         * 主页魔兽素材回到顶部展示
         */
        public static final String MaterialScrollUpShow = "MaterialScrollUpShow";
        /**
         * 主页魔兽素材回到顶部点击
         */
        public static final String MaterialScrollUpClick = "MaterialScrollUpClick";
        /**
         * 主页魔兽科普视频区域
         * item_id   运营位ID
         * node_placement_name  推荐位name
         */
        public static final String PopularVideoBtnClick = "PopularVideoBtnClick";
        /**
         * 主页主TAB按钮
         * placement 对应值 1-首页；3-状态；4-广场；5-消息；6-我
         */
        public static final String MainTabClick = "MainTabClick";
    }

    /**
     * This reports "MeLoginBtnClick", which is distinct from Login.LoginBtnClick. A login started
     * from this page is therefore counted apart from other login entries.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MePage {
        /**
         * 我的主页登录按钮点击
         */
        public static final String LoginBtnClick = "MeLoginBtnClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchPage {
        /**
         * 搜索按钮点击
         * placement 搜索页搜索按钮name分区	"搜索页热门搜索模板结果为空，分区id为：	S01	;
         * 搜索页热门搜索模板有结果，分区id为：	S02
         * 搜索页热门搜索视频结果为空，分区id为：	S03	；
         * 搜索页热门搜索视频有结果，分区id为：	S04	；
         * 搜索页输入关键字模板结果为空，分区id为：	S05；
         * 搜索页输入关键字模板有结果，分区id为：	S06	;
         * 搜索页输入关键字视频结果为空，分区id为：	S07	;
         * 搜索页输入关键字模板结果为空，分区id为：	S08	;
         * 推荐搜索页，分区id为：	S09	"
         */
        public static final String SearchBtnClick = "SearchPageSearchBtnClick";
        /**
         * 热门搜索关键词点击，
         * placement 搜索页搜索按钮name分区	"搜索页热门搜索模板结果为空，分区id为：	S01	;
         * 搜索页热门搜索模板有结果，分区id为：	S02
         * 搜索页热门搜索视频结果为空，分区id为：	S03	；
         * 搜索页热门搜索视频有结果，分区id为：	S04	；
         * 搜索页输入关键字模板结果为空，分区id为：	S05；
         * 搜索页输入关键字模板有结果，分区id为：	S06	;
         * 搜索页输入关键字视频结果为空，分区id为：	S07	;
         * 搜索页输入关键字模板结果为空，分区id为：	S08	;
         * 推荐搜索页，分区id为：	S09	"
         */
        public static final String SearchHotKeywordClick = "SearchHotKeywordClick";
    }

    /**
     * The field editBottomTextClick reports "editEffectTextClick". The other four IDs equal their
     * field names. The lowercase first letter is part of each ID.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoEdit {

        /**
         * 编辑页点击底部音乐
         */
        public static final String editBottomMusicClick = "editBottomMusicClick";
        /**
         * 编辑页点击底部贴纸
         */
        public static final String editBottomSticksClick = "editBottomSticksClick";
        /**
         * 编辑页点击底部文字
         */
        public static final String editBottomTextClick = "editEffectTextClick";
        /**
         * 编辑页点击底部下一步
         */
        public static final String editBottomNextClick = "editBottomNextClick";
        /**
         * 编辑页点击底部效果
         */
        public static final String editBottomEffectClick = "editBottomEffectClick";
    }

    /**
     * Most IDs here start with lowercase "videoLook", but VideoLookStatusShare reports
     * "VideoLookStatusShare" with a capital V. Letter case is part of the ID, so the two spellings
     * are different events.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoLook {
        /**
         * 视频列表播放记录
         */
        public static final String VideoLookPlayLoadInfo = "videoLookPlayLoadInfo";
        /**
         * 视频点击事件
         * 是否准备完成 （0）准备
         * 是否登录 （0）未登录 （1）已经登录
         * 按钮类型（0）视频（1）中间按钮（2）右边面板
         * position 0:全部 1 组件 2 人物
         */
        public static final String VideoLookPlayClick = "videoLookPlayClick";
        /**
         * 视频分享
         *
         *
         * placement 分享方式      01-Intenet，02-施法，03-来电秀视频，04-来电秀图片，05-VideoStatusWhatsApp组件
         * success 分享结果
         * from 05:VideoStatusWhatsApp时填1或2。1是状态里的视频点的分享按钮，2是状态里的小视频反馈弹窗中的分享按钮
         * source 01:我的 02:视频列表，component_id 组件ID,component_index 组件名字,character_id 人物ID,character_index 人物名字,
         * isDis 是否为不喜欢     0：否    1：是
         * video_tag 视频标签name_1&name_2
         *
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookShare = "videoLookShare";

        public static final String VideoLookStatusShare = "VideoLookStatusShare";
        /**
         * 视频下载
         * source 01 我的，02 视频列表
         * placement 1 直接发布 2 带点击的发布 01-Intenet，02-施法
         * component_id 组件ID
         * component_index 组件名字
         * character_id 人物ID
         * character_index 人物名字
         * duration 下载时间
         * isDis 是否为不喜欢     0：否    1：是
         * video_tag 视频标签1&标签2
         *
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookSave = "videoLookSave";

        /**
         * 视频删除
         * video_id 视频id
         *
         * VideoLookDel是视频列表的
         * source 0, 删除已发布 1，删除草稿 2.列表删除
         * video_id 视频id
         * <p>
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookDel = "videoLookDel";

        /**
         * 视频发布点击
         * videoId 视频id
         * source mine/form_list
         * character 人物
         * component 组件
         *
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookPostClick = "videoLookPostClick";

        /**
         * videoLookPostSuceess
         * videoId  视频ID
         * source  mine 我的； form_list 视频列表
         * component_id 组件id
         * component_index 组件名称
         * character_id 人物id
         * character_index 人物名字
         * video_grouptag 视频标签（逗号连接）
         * is_from_effect 来自施法  yes/no
         * is_from_selfie 来自自拍  yes/no
         *
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookPostSuceess = "videoLookPostSuceess";
        /**
         * 视频发布失败
         * 取消 videoPostCancel
         * source mine/form_list
         * character 人物
         * component 组件
         * videoId 队列里面的videoid
         *
         * sourcetype 为视频分类该字段无效
         * 为动态分类该字段取值范围为：0:模板 1:拍同款 2:视频 5,其它 （没有4）
         */
        public static final String VideoLookPostFail = "videoLookPostFail";

        /**
         * The cancel ID is "videoLookPostCancel", with the same lowercase videoLook prefix as the
         * other post IDs.
         */
        public static final String VideoLookPostCancel = "videoLookPostCancel";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Record {
        /**
         * 首页拍摄按钮点击
         * placement 来源for_shoot 或者 for_vip_shoot 或者 for_Lite
         */
        public static final String entryRecordClick = "entryRecordClick";
        /**
         * 表情拍摄按钮点击
         * placement 来源for_shoot 或者 for_vip_shoot 或者 for_Lite
         */
        public static final String expressBtnClick = "expressBtnClick";
        /**
         * 设置入口按钮点击
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordSettingClick = "recordSettingClick";
        /**
         * 关闭拍摄按钮点击
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordCloseClick = "recordCloseClick";
        /**
         * 闪光灯按钮展示
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordFlashBtnExpose = "recordFlashBtnExpose";
        /**
         * 闪光灯按钮点击
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordFlashBtnClick = "recordFlashBtnClick";
        /**
         * 倒计时设置点击（倒计时3s，倒计时10s）
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordSetCountDownClick = "recordSetCountDownClick";
        /**
         * 美颜设置点击(退出美颜)
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String recordSetBeautyClick = "recordSetBeautyClick";
        /**
         * 速度切换
         */
        public static final String recordSpeedClick = "recordSpeedClick";
        /**
         * changeto 变更为
         * placement
         */
        public static final String recordSpeedChange = "recordSpeedChange";
        /**
         * 魔法音乐
         */
        public static final String recordMagicMusicTypeClick = "recordMagicMusicTypeClick";
        /**
         * 更改音乐按钮
         */
        public static final String recordChangeMusicClick = "recordChangeMusicClick";
        /**
         * 编辑音乐按钮
         */
        public static final String recordEditMusicClick = "recordEditMusicClick";
        /**
         * 效果类型按钮
         */
        public static final String recordEffectTypeClick = "recordEffectTypeClick";
        /**
         * 对口型微信按钮
         */
        public static final String recordExpressionClick = "recordExpressionClick";
        /**
         * 点击美颜按钮
         */
        public static final String recordBeautyClick = "recordBeautyClick";
        /**
         * 点击切换后或前摄像头按钮
         */
        public static final String recordSwitchCamera = "recordSwitchCamera";
        /**
         * MV-如何开始拍摄键
         */
        public static final String recordStartCaptureClick = "recordStartCaptureClick";
        /**
         * MV-如何停止拍摄键
         */
        public static final String recordPauseCaptureClick = "recordPauseCaptureClick";
        /**
         * MV完成拍摄键
         */
        public static final String recordDoneToEdit = "recordDoneToEdit";
        /**
         * MV取消当前视频片段键
         */
        public static final String recordDelClipVideoClick = "recordDelClipVideoClick";
        /**
         * MV关闭音乐键
         */
        public static final String recordCloseMusicClick = "recordCloseMusicClick";
        /**
         * 取消当次拍摄
         */
        public static final String recordGiveUpClick = "recordGiveUpClick";
        /**
         * 取消当次拍摄弹窗,点击‘不在弹出 ’：
         */
        public static final String recordShowGiveUpClick = "recordShowGiveUpClick";
        /**
         * 添加音乐按钮
         */
        public static final String recordAddMusicClick = "recordAddMusicClick";
        /**
         * 本地视频入口点击
         * placement for_shoot 或者 for_vip_shoot或者 for_Lite
         */
        public static final String localVideoEntryClick = "localVideoEntryClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoStatusHome {
        /**
         * 视频状态,视频列表展示
         * is_favorite 是否被收藏
         * is_viewed 是否被查看
         * is_loaded  是否被加载
         */
        public static final String VideoStatusOperationVV = "VideoStatusOperationVV";
        /**
         * 视频状态,视频列表点击
         * is_favorite 是否被收藏
         * is_viewed 是否被查看
         * is_loaded  是否被加载
         * SourceTabRecommend  推荐
         * SourceTabRegion 本地
         */
        public static final String VideoStatusOperationClick = "VideoStatusOperationClick";
        /**
         * WhatsApp刷新按钮
         */
        public static final String VideoStatusWhatsappRefreshClick = "VideoStatusWhatsappRefreshClick";
        /**
         * 打开Whatsapp按钮
         */
        public static final String VideoStatusOpenWhatsapp = "VideoStatusOpenWhatsapp";
        /**
         * 视频状态,视频item曝光
         * index item索引
         * username 用户名，排序不分前后
         */
        public static final String VideoStatusItemVideoVV = "VideoStatusItemVideoVV";
        /**
         * 视频状态,视频item点击
         * index item索引
         */
        public static final String VideoStatusItemVideoClick = "VideoStatusItemVideoClick";
        /**
         * 视频状态，向上滑动按钮曝光
         */
        public static final String VideoScrollUpShow = "VideoScrollUpShow";
        /**
         * 视频状态，向上滑动按钮点击
         */
        public static final String VideoScrollUpClick = "VideoScrollUpClick";
        /**
         * 视频状态顶部tab  （推荐，收藏，本地）
         * index — tab位置position
         * he recommend — 推荐
         * he collect — 收藏
         * he local — 本地
         */
        public static final String VideoStatusTabClick = "VideoStatusTabClick";
        /**
         * 点击语言选择按钮
         * auto 是否是自动弹出，自动弹出不需要吐
         * clickAfterExchange 切换语言后是否点击
         * clickAfterUpdate 更新语言后是否点击
         */
        public static final String VideoLangBtnClick = "VideoLangBtnClick";
        /**
         * 展示语言选择弹窗
         */
        public static final String VideoLangDialogShow = "VideoLangDialogShow";
        /**
         * 选择语言
         * index 语言索引
         * Arabic firstClick 是否是第一次选择
         */
        public static final String VideoLangSelect = "VideoLangSelect";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OkHttp {
        /**
         * Both values carry an "Okhttp" prefix that the field names lack. This keeps them apart
         * from other success and failure IDs.
         */
        public static final String CallSuccess = "OkhttpCallSuccess";

        public static final String CallFailed = "OkhttpCallFailed";
    }

    /**
     * These IDs differ from VideoLook.VideoLookShare ("videoLookShare") and
     * MaterialResult.MaterialVideoPostSuceess. A share or post reported under one of them is not
     * counted under the others.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserBehavior {
        public static final String VideoShare = "VideoShare";

        public static final String VideoPostSuceess = "VideoPostSuceess";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageEditor {
        /**
         * The ID is the field name itself. Nothing in it refers to the ImageEditor group.
         */
        public static final String DavinciShareEvent = "DavinciShareEvent";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TemplateEdit {
        public static final String AddEffectSuccess = "AddEffectSuccess";
        public static final String BgDownloadCancel = "BgDownloadCancel";
        public static final String BgDownloadFail = "BgDownloadFail";
        public static final String BgDownloadSuccess = "BgDownloadSuccess";
        public static final String BgTmpDetailCollectionClick = "BgTmpDetailCollectionClick";
        public static final String BgTmpDetailShareClick = "BgTmpDetailShareClick";
        public static final String BgTmpDetailVideoPlay = "BgTmpDetailVideoPlay";
        public static final String BgTmpVideoCoverClick = "BgTmpVideoCoverClick";
        public static final String BgVideoListItemExposure = "BgVideoListItemExposure";
        public static final String BgVideoUploadClick = "BgVideoUploadClick";
        public static final String BgVideoUploadFail = "BgVideoUploadFail";
        public static final String BgVideoUploadSuccess = "BgVideoUploadSuccess";
        public static final String CustomTmpResultPostClick = "CustomTmpResultPostClick";
        public static final String CustomTmpResultPostFail = "CustomTmpResultPostFail";
        public static final String CustomTmpResultPostSuccess = "CustomTmpResultPostSuccess";
        public static final String TEMPLATE_EDIT_ADD_MEDIA_CLICK = "TemplateEditAddMediaClick";
        public static final String TEMPLATE_EDIT_ADD_MUSIC_CLICK = "TemplateEditAddMusicClick";
        public static final String TEMPLATE_EDIT_CHANGE_MUSIC_CLICK = "TemplateEditChangeMusicClick";
        public static final String TEMPLATE_EDIT_CLONE_CLICK = "TemplateEditCloneClick";
        public static final String TEMPLATE_EDIT_DELETE_MUSIC_CLICK = "TemplateEditDeleteMusicClick";
        public static final String TEMPLATE_EDIT_NEXT_CLICK = "TemplateEditNextClick";
        public static final String TEMPLATE_EDIT_REPLACE_CLICK = "TemplateEditReplaceClick";
        public static final String TEMPLATE_EDIT_VIDEO_PLAY_CLICK = "TemplateEditVideoPlayClick";
        public static final String TEMPLATE_EXPORT_DURATION = "TemplateExportDuration";
        public static final String TEMPLATE_EXPORT_FAIL = "TemplateExportFail";
        public static final String TEMPLATE_EXPORT_SUCCESS = "TemplateExportSuccess";
        public static final String TemplateMakeSuccess = "TemplateMakeSuccess";
        /**
         * This reports "MakeTmpEffectClick", with the words in another order. Every other field in
         * this group reports its own name or the CamelCase form of it.
         */
        public static final String TmpEffectMakeClick = "MakeTmpEffectClick";
        /**
         * 统计结果页分享的按钮
         * 模板编辑页面的按钮点击事件
         * 1 分享图片
         * 2 分享视频
         * targetPkg
         * 非空时，则为直接分享
         * 空时，则为更多应用分享
         */
        public static final String TmpResultShareClick = "TmpResultShareClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoComment {
        public static final String VideoPlayCommentSuccess = "VideoPlayCommentSuccess";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CommOpt {
        /**
         * Two prefixes share this group, "CommOpt" and "CommentLock". Neither matches the group
         * name, because only the value is reported.
         */
        public static final String CommOptAppShadowClick = "CommOptAppShadowClick";
        public static final String CommOptUpgradeClick = "CommOptUpgradeClick";
        public static final String CommentLockFiveStarClick = "CommentLockFiveStarClick";
        public static final String CommentLockNoThanksClick = "CommentLockNoThanksClick";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialEditInAppPay {
        /**
         * All eight IDs start with "Billing" and do not include the MaterialEditInAppPay group
         * name.
         */
        public static final String BillingConsumeAfterVerifyPurchase = "BillingConsumeAfterVerifyPurchase";
        public static final String BillingPurchaseResult = "BillingPurchaseResult";
        public static final String BillingPurchaseStatus = "BillingPurchaseStatus";
        public static final String BillingQuerySkuDetails = "BillingQuerySkuDetails";
        public static final String BillingSetupConsumeAsync = "BillingSetupConsumeAsync";
        public static final String BillingSetupResult = "BillingSetupResult";
        public static final String BillingStartPayFlow = "BillingStartPayFlow";
        public static final String BillingVerifyPurchaseResult = "BillingVerifyPurchaseResult";
    }

}
