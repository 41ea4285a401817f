/*
 * Shows a sheet of share targets and extra actions for a video, as a dialog fragment whose layout,
 * window animation, gravity and dismiss behaviour all follow the shareType given to setShareParams
 * before display. onCreateView inflates the layout for that type and calls bindViews, which looks
 * up the views, fills default share content when none was given, installs default callbacks and
 * wires the click listeners. A platform click stores the chosen platform in the shared
 * ShareContent, dismisses the sheet and hands the content to the share service fetched in
 * onCreate. That service's callback reports the video as shared and forwards each result to the
 * ShareResultListener. Type 5 is an undimmed, non-modal top banner that closes itself after five
 * seconds or on an upward swipe.
 */
package com.duowan.share.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.shenqu.IShenquCore;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.share.R;
import com.duowan.share.ShareInfoProvider;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;

import java.util.HashMap;

public class ShareDialog extends RxDialogFragment {

    public static final String TAG = "ShareDialog";

    private View weiboShareView;
    private View wechatShareView;
    private View momentsShareView;
    private View qqShareView;
    private View qzoneShareView;

    private View saveToAlbumView;
    private View reportView;
    private View deleteView;
    private View cancelView;

    private View copyLinkView;

    private ShareContent shareParams;
    private ShareCallback shareCallback;

    private ShareResultListener shareCallbackListener;

    private PlatformListener platformListener;

    IShareService shareService;

    private CountDownTimer autoDismissTimer;

    /**
     * Chooses layout, animation and window placement: 1 to 5 each pick a layout, and any other
     * value falls back to the share-only bottom sheet; it stays -1 until setShareParams runs.
     */
    private int shareType = -1;
    /**
     * Reported as shared after a successful share only when zero or positive; setShareParams
     * overwrites this initial value.
     */
    private long resId = 1; //分享的视频资源id
    /**
     * Only positive values are examined in bindViews, where a match with the signed-in uid makes
     * the save-to-album row visible.
     */
    private long ownerId = -1; //视频拥有者的id

    //保存到相册
    private View.OnClickListener saveToAlbumListener;

    //举报
    private View.OnClickListener reportListener;

    //删除
    private View.OnClickListener deleteListener;

    //复制链接
    private String linkTitle = null;
    private String linkUrl = null;

    /**
     * Pointer tracked by the top-banner swipe handler; set to -1 on ACTION_CANCEL so later moves
     * are ignored until the next ACTION_DOWN.
     */
    private int activePointerId;
    private int pointerIndex;

    /**
     * Read once per instance from the app context; an upward drag longer than this many pixels
     * dismisses the type 5 banner.
     */
    private float touchSlop = ViewConfiguration.get(BasicConfig.getInstance().getAppContext()).getScaledTouchSlop(); // 获取最小滚动距离
    private float downY;
    private float moveY;
    /**
     * Current Y minus the Y at touch down, so an upward drag gives a negative value.
     */
    private float moveDistance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created so the frameless bottomDialog theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.bottomDialog);
        // Fetched once here and used by doShare for every platform click.
        shareService = ServiceManager.getInstance().getService(IShareService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView;
        // shareType must be set through setShareParams before the fragment creates its view, or
        // the default layout is used; for example, type 3 inflates dialog_video_share_delete.
        switch (shareType) {
            case 1: {
                rootView = inflater.inflate(R.layout.dialog_video_share_report_delete, container, false);
            } break;
            case 2: {
                rootView = inflater.inflate(R.layout.dialog_video_share_report, container, false);
            } break;
            case 3: {
                rootView = inflater.inflate(R.layout.dialog_video_share_delete, container, false);
            } break;
            case 4: {
                rootView = inflater.inflate(R.layout.dialog_share_only, container, false);
            } break;
            case 5: {
                rootView = inflater.inflate(R.layout.dialog_share_only_top, container, false);
            } break;
            default: {
                rootView = inflater.inflate(R.layout.dialog_share_only, container, false);
            } break;
        }
        // Runs after inflation because it looks up views, then prepares content and callbacks and
        // attaches listeners; the five platform views must exist in every layout, since they are
        // used without null checks.
        bindViews(rootView);

        final Dialog dialog = getDialog();
        // getDialog can return null when the fragment is not shown as a dialog, and window setup
        // is then skipped.
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();

            // Only type 5 slides in from the top; every other value, including unknown ones, uses
            // the bottom animation.
            switch (shareType) {
                case 1:
                case 2:
                case 3:
                case 4: {
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                } break;
                case 5: {
                    window.getAttributes().windowAnimations = R.style.DialogTopAnimation;
                } break;
                default: {
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                } break;
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // Full width and content height, applied in onStart because the dialog window exists
            // by then.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Types 1 to 4 and unknown values all dock at the bottom; only type 5 differs.
            switch (shareType) {
                case 4: {
                    window.setGravity(Gravity.BOTTOM);
                } break;
                case 1:
                case 2:
                case 3: {
                    window.setGravity(Gravity.BOTTOM);
                } break;
                case 5: {
                    window.setGravity(Gravity.TOP);
                    // Lets touches outside the banner reach the screen behind it instead of being
                    // consumed by the dialog.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

                    final WindowManager.LayoutParams params = window.getAttributes();
                    // A dim amount of zero keeps the content behind the banner fully visible.
                    params.dimAmount = 0;
                    window.setAttributes(params);

                    // Restarted on every onStart, so coming back to the screen gives the banner
                    // another full five seconds.
                    startAutoDismissTimer();
                } break;
                default: {
                    window.setGravity(Gravity.BOTTOM);
                } break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown can dismiss the sheet.
     */
    private void startAutoDismissTimer() {
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        // Total time and interval are both 5000 ms, so onTick has nothing to do and onFinish fires
        // once after five seconds.
        autoDismissTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    // Dismissing with state loss lets the timer close the sheet even after the
                    // host has saved its state; any exception is only logged.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.info(TAG, "resetTimer onFinish " + e.getMessage());
                }
            }
        };
        autoDismissTimer.start();
    }

    private void bindViews(View rootView) {
        weiboShareView = rootView.findViewById(R.id.weibo_share);
        wechatShareView = rootView.findViewById(R.id.wechat_share);
        momentsShareView = rootView.findViewById(R.id.moments_share);
        qqShareView = rootView.findViewById(R.id.qq_share);
        qzoneShareView = rootView.findViewById(R.id.qzone_share);

        // Unlike the platform views, these action views can be absent from a layout, so later code
        // checks them for null.
        saveToAlbumView = rootView.findViewById(R.id.tv_save_to_album);
        reportView = rootView.findViewById(R.id.report);
        deleteView = rootView.findViewById(R.id.delete);
        cancelView = rootView.findViewById(R.id.cancel);

        copyLinkView = rootView.findViewById(R.id.tv_copy_link);

        // For a known owner, the owner's own video shows the save-to-album row.
        if (ownerId > 0) {
            if (ownerId == AccountHelper.getUid()) {
                saveToAlbumView.setVisibility(View.VISIBLE);
            } else {
                User.GetUserSettingReq req = new User.GetUserSettingReq();
                req.uid = ownerId;
            }
        }

        // Order matters: content and callbacks are set up before the listeners that read them are
        // attached.
        prepareShareParams();

        initCallbacks();

        bindClickListeners();

        // Swipe-to-dismiss is attached only for the top banner.
        if (shareType == 5) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            MLog.debug("ShareDialog ACTION_DOWN", "");
                            // A new gesture always starts by tracking the first pointer and its Y.
                            pointerIndex = 0;
                            activePointerId = event.getPointerId(pointerIndex);
                            downY = event.getY(pointerIndex);
                        } break;
                        case MotionEvent.ACTION_MOVE: {
                            MLog.debug("ShareDialog ACTION_MOVE", "");
                            if (activePointerId < 0) {
                                return false;
                            }
                            // The tracked pointer's index can shift as other fingers go down or
                            // up, so it is looked up again on every move.
                            pointerIndex = event.findPointerIndex(activePointerId);
                            if (pointerIndex < 0) {
                                return false;
                            }
                            moveY = event.getY(pointerIndex);
                            moveDistance = moveY - downY;
                            MLog.debug("ShareDialog touchslop: ", touchSlop + "");
                            MLog.debug("ShareDialog moveDistance: ", moveDistance + "");
                            // Only upward drags count. Example: with a slop of 24, moving from Y
                            // 100 to 70 gives a distance of -30, and 30 > 24 dismisses; a downward
                            // drag never does.
                            if ((-moveDistance) > touchSlop) {
                                MLog.debug("ShareDialog hide dialog: ", "");
                                ShareDialog shareDialog = ShareDialog.this;
                                if (shareDialog != null) {
                                    shareDialog.dismissAllowingStateLoss();
                                    // The timer is cancelled and cleared so its onFinish does not
                                    // fire on the sheet that is already dismissed.
                                    if (autoDismissTimer != null) {
                                        autoDismissTimer.cancel();
                                        autoDismissTimer = null;
                                    }
                                }
                            }
                        } break;
                        case MotionEvent.ACTION_UP: {
                            MLog.debug("ShareDialog ACTION_UP", "");
                        } break;
                        case MotionEvent.ACTION_CANCEL: {
                            activePointerId = -1;
                        } break;
                        case MotionEvent.ACTION_POINTER_UP: {
                            handlePointerUp(event);
                        } break;
                        default:
                            break;
                    }
                    // Consuming every event keeps the banner receiving the rest of the gesture.
                    return true;
                }
            });
        }
    }

    /**
     * When the tracked finger lifts, tracking moves to another finger and the baseline resets to
     * that finger's Y, so the distance is measured from where it is now and does not jump.
     * Example: if index 0 lifts, index 1 takes over; if any other index lifts, index 0 takes over.
     */
    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            downY = ev.getY(newPointerIndex);
        }
    }

    /**
     * Builds placeholder content only when setShareParams supplied none, and leaves supplied
     * content untouched; the placeholder starts on SinaWeibo, which each platform click
     * overwrites.
     */
    private void prepareShareParams() {
        if (shareParams == null) {
            shareParams = new ShareContent();
            ShareInfo shareInfo = ShareInfoProvider.getInstance().buildShareInfo(1,0, 1,"最强短视频", "最强拍摄者",
                    -1L, "");

            shareParams.title = shareInfo.shareTitle;
            shareParams.text = shareInfo.shareSummary;
            shareParams.url = "http://www.video.example";
            shareParams.platform = PlatformDef.SinaWeibo;
        }
    }

    /**
     * Installs a no-op result listener if none was set, then the share callback the service will
     * call; each is created only when its field is null, so both survive re-creation of the view.
     */
    private void initCallbacks() {
        if (shareCallbackListener == null) {
            shareCallbackListener = new ShareResultListener() {
                @Override
                public void onShareStarted(PlatformDef platformDef) {

                }

                @Override
                public void onShareSucceeded(PlatformData data, HashMap<String, Object> result) {

                }

                @Override
                public void onShareFailed(PlatformDef platformDef, Throwable t) {

                }
            };
        }

        if (shareCallback == null) {
            shareCallback = new ShareCallback() {
                @Override
                public void onSuccess(PlatformData data, HashMap<String, Object> result) {
                    // For the Wechat platform on two specific device models, a success toast is
                    // posted to the main thread after 500 ms; other devices and platforms get no
                    // toast here.
                    if (data.getName().equals(PlatformDef.Wechat.name())) {
                        String deviceName = DeviceUtils.getSystemModel();
                        if (deviceName.equals("OPPO R9m") || deviceName.equals("OPPO R9s Plus")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (BasicConfig.getInstance().getAppContext() != null) {
                                        Toast.makeText(BasicConfig.getInstance().getAppContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 500);
                        }
                    }

                    // Zero or positive ids are reported to the core service, so passing a negative
                    // id to setShareParams skips the report.
                    if (resId >= 0) {
                        ServiceLocator.getCore(IShenquCore.class).reportShared(resId);
                    }
                    // setShareResultListener can set this field to null after initCallbacks, which
                    // is why each forward is checked.
                    if (shareCallbackListener != null) {
                        shareCallbackListener.onShareSucceeded(data, result);
                    }
                }

                @Override
                public void onError(PlatformDef platformDef, Throwable t) {
                    if (shareCallbackListener != null) {
                        shareCallbackListener.onShareFailed(platformDef, t);
                    }
                }

                @Override
                public void onStart(PlatformDef platformDef) {
                    if (shareCallbackListener != null) {
                        shareCallbackListener.onShareStarted(platformDef);
                    }
                }
            };

        }
    }

    /**
     * Each platform button writes its platform into the shared content, calls doShare, then
     * notifies the platform listener; the listener is told even when doShare stops for lack of
     * network.
     */
    private void bindClickListeners() {
        weiboShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    shareParams.platform = PlatformDef.SinaWeibo;
                    doShare();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(shareParams.platform);
                    }
                }
            }
        });

        wechatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    shareParams.platform = PlatformDef.Wechat;
                    doShare();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(shareParams.platform);
                    }
                }
            }
        });

        momentsShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    shareParams.platform = PlatformDef.WechatMoments;
                    doShare();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(shareParams.platform);
                    }
                }
            }
        });

        qqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    shareParams.platform = PlatformDef.QQ;
                    doShare();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(shareParams.platform);
                    }
                }
            }
        });

        qzoneShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    shareParams.platform = PlatformDef.QZone;
                    doShare();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(shareParams.platform);
                    }
                }
            }
        });

        // The optional rows exist only in some layouts, so each is checked, and report and delete
        // are wired only when a listener for them is present.
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }

        if (saveToAlbumView != null) {
            saveToAlbumView.setOnClickListener(view -> onSaveToAlbumClick(view));
        }

        if (reportView != null && reportListener != null) {
            reportView.setOnClickListener(reportListener);
        }

        if (deleteView != null && deleteListener != null) {
            deleteView.setOnClickListener(deleteListener);
        }

        if (copyLinkView != null) {
            copyLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip = (ClipboardManager) BasicConfig.getInstance().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    linkTitle = shareParams.title;
                    linkUrl = shareParams.url;
                    // The shared content's title and URL give "title→url". A URL alone gets the
                    // fixed prefix. With no URL the clipboard is left unchanged, yet the toast,
                    // notification and dismissal still happen.
                    if (linkTitle != null && linkUrl != null) {
                        clip.setText(new StringBuilder(linkTitle)
                                .append("→")
                                .append(linkUrl)
                                .toString());
                    } else {
                        if (linkUrl != null) {
                            clip.setText("我在燥点发现了一个小视频，够燥你就点→" + linkUrl);
                        }
                    }
                    ToastUtils.showToast("链接已复制");
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(PlatformDef.COPY_URL);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Passes the click on to the save listener if one exists, and closes the sheet in either case.
     */
    private void onSaveToAlbumClick(View view) {
        if (saveToAlbumListener != null) {
            saveToAlbumListener.onClick(view);
        }

            dismissAllowingStateLoss();
    }

    /**
     * With no network the sheet stays open and only a toast appears; otherwise the sheet is
     * dismissed before sharing starts, and the share runs only when both content and callback
     * exist.
     */
    private void doShare() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast("网络不给力");
            return;
        }
        dismissAllowingStateLoss();
        if (shareParams != null && shareCallback != null) {
            shareService.shareWithUrl(shareParams, shareCallback, null);
        }
    }

    /**
     * What the sheet shares, its layout type and the shared video's id (a negative id is not
     * reported); set before the sheet is shown.
     */
    public void setShareParams(ShareContent content, int shareType, long resId) {
        this.shareParams = content;
        this.shareType = shareType;
        this.resId = resId;
    }

    /**
     * Replaces the default no-op listener. The share callback reads this field each time it fires,
     * so a change made after the view exists still takes effect, and initCallbacks keeps a
     * listener set before it runs.
     */
    public void setShareResultListener(ShareResultListener listener) {
        this.shareCallbackListener = listener;
    }

    /**
     * Told which platform or copy action the user picked, right after that action is started.
     */
    public interface PlatformListener {
        void onPlatformSelected(PlatformDef platformDef);
    }

    /**
     * Receives share events forwarded from the service callback: start, success after the shared
     * report, and failure.
     */
    public interface ShareResultListener {
        void onShareStarted(PlatformDef platformDef);

        void onShareSucceeded(PlatformData data, HashMap<String, Object> result);

        void onShareFailed(PlatformDef platformDef, Throwable t);
    }
}
