/*
 * Shows material-library images one per page in a swipeable pager. Depending on the mode in the
 * intent, it either returns the shown image's local cached path for cropping or lets the user save
 * or share the image. initData reads the list, start index, paging data and mode, sizes the pager
 * and installs PreviewPagerAdapter, and onContentReady wires clicks and page changes. Near the end
 * of the list, loadMoreData fetches the next server page and appends it through the adapter, which
 * builds and recycles pages and records which positions finished loading. Save and share download
 * the current image to a temp file and reuse it until the page changes.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.fileloader.FileDownloadListener;
import com.duowan.basesdk.fileloader.FileLoader;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.localeditor.util.ImageSaveUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.bean.MorePreviewData;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetail;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetailRsp;
import com.duowan.minivideo.materiallibrary.request.TuKuDetailRequest;
import com.duowan.utils.FileShareUtils;
import com.duowan.utils.ShareHelper;
import com.duowan.utils.ShareUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.commonutil.util.ClickFilter;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.commonutil.util.ToastUtils;
import com.yy.commonutil.util.network.NetworkStatus;
import com.yy.framework.basic.BaseActivity;
import com.yy.framework.basic.BaseActivityWrapper;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc 素材库，图片预览大图Activity
 */
@Route(path = "/app/materialpreview")
public class MaterialPreviewActivity extends BaseActivityWrapper implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Last page layout built by createPageView, which uses it as scratch state while building each
     * page.
     */
    private RelativeLayout currentPage;
    private PreviewPagerAdapter pagerAdapter;
    // 返回按钮
    private ImageView backButton;
    private TextView progressText;
    private TuKuDetail currentDetail = null;
    private ArrayList<TuKuDetail> detailList = new ArrayList<>();
    /**
     * Maps a pager position to whether its image finished loading: false while loading or after a
     * failure, and absent for positions never built.
     */
    private HashMap<Integer, Boolean> loadedMap = new HashMap<>();
    /**
     * Filled by reflection in onBundleReady and stays null if that fails, in which case no
     * first-page or last-page toast is ever shown.
     */
    private EdgeEffect leftEdgeEffect;
    private EdgeEffect rightEdgeEffect;
    private MorePreviewData morePreviewData;
    /**
     * Paging state: totalCount is the server's item total, totalPageCount its page count and
     * nextPage the page loadMoreData asks for next. The values come from the intent and are then
     * updated from each response.
     */
    private int totalCount;
    private int nextPage;
    private boolean loadingMore = false;
    private int totalPageCount;
    private String currentImageUrl;
    private String mCategory;

    /**
     * Filled from the routed "url" extra and used only when no list extra is passed, to build a
     * single-entry list.
     */
    @Autowired(name = "url")
    String imageUrl;

    @Autowired(name = "width")
    int imageWidth;

    @Autowired(name = "height")
    int imageHeight;

    /*
     * 1 剪裁
     * 2 保存到本地
     */
    private int imageProgress;
    /**
     * Pager size is full screen in crop mode and otherwise the screen height minus the 110dp share
     * bar; createPageView fits each image inside it.
     */
    private int pagerHeight;
    private int pagerWidth;
    /**
     * Index of the shown page, used to pick the entry on save or crop and returned to the caller.
     */
    private int currentPosition;
    private View shareLayout;
    /**
     * Downloaded copy of the current page's image, reused by save and share until the page
     * changes.
     */
    private File shareImageFile;
    protected boolean facebookInstalled = true;
    protected boolean instagramInstalled = true;
    protected boolean whatsappInstalled = true;
    ShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.material_preview_activity;
    }

    @Override
    protected int getDefaultFlags() {
        return 68;
    }

    @Override
    protected void onImmersionBarReady(ImmersionBar immersionBar) {
        immersionBar.transparentStatusBar();
    }

    /**
     * Launches the preview for a result with request code 0. The list, start index, paging data
     * and mode (1 for crop, otherwise save/share) go in as extras that initData reads back.
     */
    public static void start(Activity activity, ArrayList<TuKuDetail> unitDatalist, int index, MorePreviewData morePreviewData, int progress) {
        Intent intent = new Intent(activity, MaterialPreviewActivity.class);
        intent.putExtra("ext_unit_data", unitDatalist);
        intent.putExtra("ext_unit_position", index);
        intent.putExtra("ext_more_preview_data", morePreviewData);
        intent.putExtra("ext_image_progress", progress);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Injection runs before super.onCreate so the url, width and height fields are already
        // filled when the base class starts its own setup.
        ARouter.getInstance().inject(this);
        super.onCreate(bundle);
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        shareHelper = new ShareHelper(this);
        viewPager = findViewById(R.id.vp_preview_pager);
        backButton = findViewById(R.id.iv_back);
        progressText = findViewById(R.id.tv_progress);
        shareLayout = findViewById(R.id.share_layout);
        // ViewPager's private edge glow objects are read by reflection so the scroll callback can
        // tell when the user overscrolls either end. If the fields are not found, the exception is
        // caught and both effects stay null.
        try {
            Field leftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdge = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdge != null && rightEdge != null) {
                leftEdge.setAccessible(true);
                rightEdge.setAccessible(true);
                leftEdgeEffect = (EdgeEffect) leftEdge.get(viewPager);
                rightEdgeEffect = (EdgeEffect) rightEdge.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int index = intent.getIntExtra("ext_unit_position", 0);
            morePreviewData = (MorePreviewData) intent.getSerializableExtra("ext_more_preview_data");
            if (morePreviewData != null) {
                totalCount = morePreviewData.totalCount;
                totalPageCount = morePreviewData.totalPageCount;
                nextPage = morePreviewData.nextPage;
                mCategory = morePreviewData.category;
            } else {
                totalCount = 1;
                totalPageCount = 1;
                nextPage = 2;
            }
            // A passed list is used first. Otherwise a single entry is built from the routed url
            // and size. If neither exists, detailList stays the empty list the field started with,
            // so the pager shows no pages.
            if (intent.hasExtra("ext_unit_data") && null != intent.getSerializableExtra("ext_unit_data")) {
                detailList = (ArrayList<TuKuDetail>) intent.getSerializableExtra("ext_unit_data");
            } else if (!TextUtils.isEmpty(imageUrl)) {
                detailList = new ArrayList<>();
                TuKuDetail detail = new TuKuDetail();
                detail.img_original = imageUrl;
                detail.img_original_width = imageWidth;
                detail.img_original_height = imageHeight;
                detailList.add(detail);
            }
            // The mode defaults to 2 when the extra is missing, and any value other than 1 takes
            // the save/share layout.
            imageProgress = intent.getIntExtra("ext_image_progress", 2);
            if (imageProgress == 1) {
                progressText.setText(R.string.clip);
                // 剪裁，截图image layout size
                pagerWidth = ScreenUtil.getScreenWidth();
                pagerHeight = ScreenUtil.getScreenHeight();
                shareLayout.setVisibility(View.GONE);
            } else {
                progressText.setText(R.string.save);
                // 减去底部分享区域的预留高度
                pagerHeight = ScreenUtil.getScreenHeight() - ScreenUtil.dip2px(110f);
                pagerWidth = ScreenUtil.getScreenWidth();
                shareLayout.setVisibility(View.VISIBLE);
                // check if share app is installed
                checkFacebookInstalled();
                checkWhatsappInstalled();
                checkInstagramInstalled();
            }

            pagerAdapter = new PreviewPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // currentPosition and currentImageUrl are seeded here directly, so the first page's
            // url is known for save, crop and share without a page change.
            viewPager.setCurrentItem(index, true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pagerWidth, pagerHeight);
            viewPager.setLayoutParams(layoutParams);
            currentPosition = index;
            loadCurrentImageUrl(index);
            if (detailList == null) {
                ToastUtils.error(R.string.data_error);
                finish();
            }
        } else {
            ToastUtils.error(R.string.data_error);
            finish();
        }
    }

    @Override
    public void onContentReady() {
        findViewById(R.id.share_facebook).setOnClickListener(this::onShareViewClick);
        findViewById(R.id.share_whatsapp).setOnClickListener(this::onShareViewClick);
        findViewById(R.id.share_instagram).setOnClickListener(this::onShareViewClick);
        findViewById(R.id.share_others).setOnClickListener(this::onShareViewClick);
        backButton.setOnClickListener(this);
        progressText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The last-page toast needs the right glow active on item totalCount - 1 with
                // every page fetched: with totalPageCount 3, nextPage has reached 4 and nextPage -
                // 1 equals 3. The first-page toast needs only an active left glow.
                if (currentPosition == totalCount - 1 && (nextPage - 1) == totalPageCount && rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
                    ToastUtils.show(R.string.is_last_page);
                }
                if (leftEdgeEffect != null && !leftEdgeEffect.isFinished()) {
                    ToastUtils.show(R.string.is_first_page);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Changing page clears shareImageFile, so the next save or share downloads this
                // page's image instead of reusing the previous one.
                loadCurrentImageUrl(position);
                currentPosition = position;
                shareImageFile = null;
                // A prefetch fires only when the selected page is exactly three from the end. With
                // 20 loaded items, selecting position 17 loads nextPage, unless a request is
                // already running or no pages remain.
                if (position + 3 == detailList.size() && nextPage <= totalPageCount && !loadingMore) {
                    loadMoreData(nextPage, mCategory);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadCurrentImageUrl(int position) {
        // A position past the list, such as the trailing placeholder page, leaves currentImageUrl
        // unchanged.
        if (detailList != null && detailList.size() > position) {
            TuKuDetail tuKuDetail = detailList.get(position);
            if (tuKuDetail != null) {
                currentImageUrl = tuKuDetail.img_original;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current index, the possibly extended list and the next page number so the
        // caller can resync its own list; the back button in onClick sends the same extras.
        Intent intent = new Intent();
        intent.putExtra("index", currentPosition);
        intent.putExtra("unitdatalist", detailList);
        intent.putExtra("currpage", nextPage);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            Intent intent = new Intent();
            intent.putExtra("index", currentPosition);
            intent.putExtra("unitdatalist", detailList);
            intent.putExtra("currpage", nextPage);
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.tv_progress) {
            // 空字符串或者nul是不接收的
            if (TextUtils.isEmpty(currentImageUrl))
                return;
            //以下两个判断主要处理到最后一页没有图片的情况
            if (loadedMap.get(currentPosition) == null)
                return;
            // currentDetail is set to the shown page's entry, so the statistics below use
            // that entry.
            if (!loadedMap.get(currentPosition))
                return;
            currentDetail = detailList.get(currentPosition);
            if (currentDetail == null)
                return;
            // Mode 1 hands back the local file path for cropping and mode 2 saves the image to the
            // album. The event label joins the entry's type and sId with an underscore.
            if (1 == imageProgress) {
                finishWithCropPath(currentImageUrl);
                EventStatistics.onEvent("MaterialLibMaterialCrop", currentDetail.type + "_" + currentDetail.sId);
            } else if (2 == imageProgress) {
                saveCurrentImage();
                EventStatistics.onEvent("MaterialLibMaterialSave", currentDetail.type + "_" + currentDetail.sId);
            }

        }
    }

    /**
     * 保存图片的逻辑
     */
    private void saveCurrentImage() {
        // A file already downloaded for this page is saved directly. Otherwise
        // downloadThenShare(0) fetches it, and because 0 matches no share button, shareByTarget
        // routes back here, where the file now exists and goes to the album.
        if (isShareFileReady()) {
            ImageSaveUtils.saveToAlbum(this, shareImageFile);
        } else {
            downloadThenShare(0);
        }
    }

    public void finishWithCropPath(String url) {
        // Looks up a local cached copy of the url. When none exists, the activity still finishes
        // but sets no result here.
        File file = AppFileUtils.getCachedFile(url);
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.putExtra("ext_material_lib_crop_path", path);
            intent.putExtra("ext_image_progress", 1);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void loadMoreData(final int page, final String category) {
        // loadingMore blocks duplicate prefetches from onPageSelected until a network response or
        // a failure clears it.
        loadingMore = true;
        TuKuDetailRequest getMorePreviewRsp = new TuKuDetailRequest(page, category);
        CachePolicy cachePolicy = (page <= 1) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        HttpMaster.INSTANCE.request(getMorePreviewRsp, cachePolicy, new HttpCallback<TuKuDetailRsp>() {
            @Override
            public void onFailure(DataFrom dataFrom, HttpError httpError) {
                loadingMore = false;
                // Error code -10001 gets a no-network toast; any other error is only logged.
                if (httpError.code == -10001) {
                    ToastUtils.show(R.string.str_null_network);
                } else {
                    tv.athena.klog.api.KLog.error(BaseActivity.TAG, "getMorePreviewData error:" + httpError.toString(), null);
                }
            }

            @Override
            public void onSuccess(DataFrom dataFrom, TuKuDetailRsp tuKuDetailRsp) {
                // Results are dropped if the activity is destroyed or the category is null or has
                // changed. Without paging data mCategory is null, so nothing is appended. Before
                // appending, the totals are replaced with the server's values, which decides
                // whether getCount keeps the placeholder page.
                if (!MaterialPreviewActivity.this.isDestroyed() && category != null && category.equals(mCategory)) {
                    totalPageCount = tuKuDetailRsp.totalPageCount;
                    totalCount = tuKuDetailRsp.totalCount;
                    pagerAdapter.addData(tuKuDetailRsp.list);
                }
                // Only a network-sourced response advances nextPage and clears loadingMore. A
                // response from any other source still appends its list above but leaves the
                // paging state as it is, so prefetching stays blocked until the network answer or
                // a failure arrives.
                if (dataFrom == DataFrom.Net) {
                    nextPage = page + 1;
                    loadingMore = false;
                }
            }
        });
    }

    /**
     * Set only after super.onDestroy returns, so isDestroyed reports false during the base
     * teardown. The load callbacks check it to skip UI work after destruction.
     */
    private boolean destroyed2 = false;

    @Override
    public boolean isDestroyed() {
        return destroyed2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed2 = true;
        // Releases the share helper created in onBundleReady; the null check covers a teardown
        // that happens before it was created.
        if (shareHelper != null) {
            shareHelper.onDestroy();
        }
    }

    /**
     * 预览页的 ViewPager 适配器
     */
    class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Page layouts removed by destroyItem are kept here and reused by createPageView in
         * first-in, first-out order. Each holds the image view at child 0 and the progress bar at
         * child 1.
         */
        private LinkedList<RelativeLayout> pageCache = null;

        PreviewPagerAdapter() {
            pageCache = new LinkedList<>();
        }

        /**
         * A null list appends nothing but still triggers a notify and page rebuild.
         */
        public void addData(List<TuKuDetail> list) {
            if (list == null) {
                list = new ArrayList<>();
            }

            detailList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra placeholder page is counted while more server pages exist and fewer than
            // totalCount items are loaded. For example, 20 items with totalCount 50, nextPage 2
            // and totalPageCount 3 give 21 pages, and the last one shows only a spinner.
            int count = detailList.size();
            boolean hasMore = nextPage <= totalPageCount && count < totalCount;
            return detailList.size() + (hasMore ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pageCache.add((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
            // appended items and the placeholder change show at once, with views recycled through
            // pageCache.
            return POSITION_NONE;
        }

        public RelativeLayout createPageView(ViewGroup container, final int position) {
            // The position is marked not loaded until Fresco reports a final image, and onClick
            // refuses crop or save until then.
            loadedMap.put(position, false);
            currentPage = (pageCache.size() > 0) ? pageCache.pop() : null;

            if (position < detailList.size()) {
                // currentDetail is overwritten with whichever page was built last, which can be a
                // neighbour of the shown page, since the pager also builds the pages beside it.
                currentDetail = detailList.get(position);
            }

            int width, height;
            // Fits the image box inside the pager while keeping the aspect ratio. A 2000x1000
            // image in a 1080-wide pager gets 1080x540, capped at pagerHeight; a 1000x3000 image
            // with pagerHeight 1600 gets 533x1600, capped at pagerWidth. Integer division
            // truncates, and a zero dimension throws ArithmeticException, which the catch turns
            // into the full pager size.
            try {
                // 初始化加载框宽高
                if (position < detailList.size()) {
                    int detailWidth = currentDetail.img_original_width;
                    int detailHeight = currentDetail.img_original_height;
                    if (detailWidth >= detailHeight) {
                        width = pagerWidth;
                        height = detailHeight * pagerWidth / detailWidth;
                        height = height > pagerHeight ? pagerHeight : height;
                    } else {
                        width = detailWidth * pagerHeight / detailHeight;
                        width = width > pagerWidth ? pagerWidth : width;
                        height = pagerHeight;
                    }
                } else {
                    width = pagerWidth;
                    height = pagerHeight;
                }
            } catch (Exception e) {
                width = pagerWidth;
                height = pagerHeight;
            }

            SimpleDraweeView imageView;
            final ProgressBar progressBar;
            // A new page gets the image view at index 0 and a centred 40dp progress bar at index
            // 1. A recycled page reuses those children and only resizes the image box.
            if (currentPage == null) {
                currentPage = new RelativeLayout(MaterialPreviewActivity.this);
                ViewGroup.LayoutParams pageLayout = new ViewGroup.LayoutParams(pagerWidth, pagerHeight);
                currentPage.setLayoutParams(pageLayout);
                RelativeLayout.LayoutParams parentLayout = new RelativeLayout.LayoutParams(width, height);
                parentLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView = new SimpleDraweeView(MaterialPreviewActivity.this);
                progressBar = new ProgressBar(MaterialPreviewActivity.this);
                currentPage.addView(imageView, 0, parentLayout);
                RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(40f), ScreenUtil.dip2px(40f));
                progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                currentPage.addView(progressBar, 1, progressLayout);
            } else {
                imageView = (SimpleDraweeView) currentPage.getChildAt(0);
                progressBar = (ProgressBar) currentPage.getChildAt(1);
                RelativeLayout.LayoutParams parentLayout = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                parentLayout.width = width;
                parentLayout.height = height;
                imageView.setLayoutParams(parentLayout);
            }
            // The spinner is reset to visible because a recycled page may have hidden it.
            progressBar.setVisibility(View.VISIBLE);
            // 初始化点位置，然后赋值图片
            if (position < detailList.size()) {
                // Decoding is resized to the computed box and honours rotation metadata. The
                // listener hides the spinner and marks the position loaded only when non-null
                // image info arrives.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(currentDetail.img_original))
                        .setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(width, height)).build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(currentDetail.img_original)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo == null) {
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                                loadedMap.put(position, true);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // After a failure the position stays marked not loaded, so crop
                                // and save stay refused for it.
                                super.onFailure(id, throwable);
                                if (!MaterialPreviewActivity.this.isDestroyed()) {
                                    ToastUtils.error(R.string.pic_load_failure);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }).setAutoPlayAnimations(true).setImageRequest(request).build();
                imageView.setController(controller);
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                imageView.setHierarchy(hierarchy);
            } else {
                // The placeholder page clears any controller left from a recycled page, so it
                // shows only the spinner.
                imageView.setController(null);
            }
            container.addView(currentPage);
            return currentPage;
        }
    }


    /**
     * 分享需要的支持
     */
    private void checkFacebookInstalled() {
        // Each check stores whether the app's package is installed and enables or disables its
        // icon, and onShareViewClick reads the flag to refuse sharing to a missing app. The checks
        // run only in save mode; in crop mode the flags keep their default true and the share bar
        // is hidden.
        facebookInstalled = AppFileUtils.isAppInstalled(this, "com.facebook.katana");
        ImageView v = findViewById(R.id.facebook_iv);
        v.setEnabled(facebookInstalled);
    }

    private void checkWhatsappInstalled() {
        whatsappInstalled = AppFileUtils.isAppInstalled(this, "com.whatsapp");
        ((ImageView) findViewById(R.id.whatsapp_iv)).setEnabled(whatsappInstalled);
    }

    private void checkInstagramInstalled() {
        instagramInstalled = AppFileUtils.isAppInstalled(this, "com.instagram.android");
        ((ImageView) findViewById(R.id.instagram_iv)).setEnabled(instagramInstalled);
    }

    protected void shareToFacebook() {
        // share to facebook
        if (shareImageFile != null && shareImageFile.exists()) {
            // Like the other share methods, this does nothing unless the downloaded file still
            // exists on disk.
            shareHelper.shareImage(shareImageFile.getAbsolutePath(), shareCallback);
        }
    }

    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onSuccess() {
            //share success.
        }

        @Override
        public void onCancel() {
            //share cancel.
        }

        @Override
        public void onError(Exception e) {
            //share error.
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed on to the share helper created in onBundleReady.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void shareToWhatsapp() {
        // share to whatsapp
        if (shareImageFile != null && shareImageFile.exists()) {
            FileShareUtils.shareToWhatsapp(this, shareImageFile.getAbsolutePath());
        }
    }

    protected void shareToInstagram() {
        // share to instagram
        if (shareImageFile != null && shareImageFile.exists()) {
            FileShareUtils.shareToInstagram(this, shareImageFile.getAbsolutePath());
        }
    }

    protected void shareToOthers() {
        // share to others, use system share dialog.
        if (shareImageFile != null && shareImageFile.exists()) {
            // The apps with their own share buttons are excluded from the system chooser, and the
            // read-URI flag lets the chosen app open the file's URI.
            ArrayList<String> excludeList = new ArrayList<>();
            excludeList.add("com.facebook.katana");
            excludeList.add("com.instagram.android");
            excludeList.add("com.whatsapp");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileShareUtils.getShareUri(this, shareImageFile.getAbsolutePath()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ShareUtils.shareExcluding(this, intent, excludeList);
        }
    }

    public void onShareViewClick(View v) {
        // Fast repeat taps are ignored, and a network type of -1 stops sharing with a no-network
        // error toast.
        if (ClickFilter.isFastClick(v)) {
            return;
        }
        int networkStatus = NetworkStatus.getNetworkType();
        if (networkStatus == -1) {
            ToastUtils.error(R.string.net_null);
            return;
        }
        int i = v.getId();
        // Each branch logs the share event before checking install state. It then shares the
        // already downloaded file or downloads it first, passing the button id so shareByTarget
        // resumes the same target.
        if (i == R.id.share_facebook) {
            EventStatistics.onEvent("MaterialLibMaterialShare", "facebook");
            if (!facebookInstalled) {
                ToastUtils.error(getString(R.string.str_facebook_is_not_installed));
                return;
            }
            if (isShareFileReady()) {
                shareToFacebook();
            } else {
                downloadThenShare(R.id.share_facebook);
            }
        } else if (i == R.id.share_whatsapp) {
            EventStatistics.onEvent("MaterialLibMaterialShare", "whatsapp");
            if (!whatsappInstalled) {
                ToastUtils.error(getString(R.string.str_whatsapp_is_not_installed));
                return;
            }
            if (isShareFileReady()) {
                shareToWhatsapp();
            } else {
                downloadThenShare(R.id.share_whatsapp);
            }
        } else if (i == R.id.share_instagram) {
            EventStatistics.onEvent("MaterialLibMaterialShare", "instagram");
            if (!instagramInstalled) {
                ToastUtils.error(getString(R.string.str_instagram_is_not_installed));
                return;
            }
            if (isShareFileReady()) {
                shareToInstagram();
            } else {
                downloadThenShare(R.id.share_instagram);
            }
        } else if (i == R.id.share_others) {
            // This button has no install check, since it goes through the system chooser.
            EventStatistics.onEvent("MaterialLibMaterialShare", "other");
            if (isShareFileReady()) {
                shareToOthers();
            } else {
                downloadThenShare(R.id.share_others);
            }
        }
    }

    private boolean isShareFileReady() {
        // The file is rechecked on disk, so a deleted temp file forces a new download.
        return shareImageFile != null && shareImageFile.exists();
    }

    private void downloadThenShare(final int clickViewId) {
        // Downloads currentImageUrl to a new timestamp-named .png in the temp cache directory. If
        // there is no cache directory or no url, it returns without any message.
        File file = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        if (file != null && file.exists() && currentImageUrl != null) {
            final String filePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
            FileLoader.instance.downloadFile(filePath, currentImageUrl, true, true, new FileDownloadListener() {
                @Override
                public void onLoadingStarted(String url) {
                    showLoading();
                }

                @Override
                public void onLoadingProgress(String url, int percent) {
                    // download  progress
                }

                @Override
                public void onLoadingFailed(String url, String error) {
                    hideLoading();
                    ToastUtils.error(R.string.str_download_fail);
                }

                @Override
                public void onLoadingComplete(String url, String savedPath) {
                    // The handler checks the path chosen above rather than savedPath, and it hides
                    // the loading indicator whether or not the file exists.
                    shareImageFile = new File(filePath);
                    if (shareImageFile.exists()) {
                        shareByTarget(clickViewId);
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * Id 0, passed by saveCurrentImage, matches no button and falls to the last branch, which
     * saves instead of sharing.
     */
    private void shareByTarget(int viewId) {
        if (viewId == R.id.share_facebook) {
            shareToFacebook();
        } else if (viewId == R.id.share_whatsapp) {
            shareToWhatsapp();
        } else if (viewId == R.id.share_instagram) {
            shareToInstagram();
        } else if (viewId == R.id.share_others) {
            shareToOthers();
        } else {
            saveCurrentImage();
        }
    }
}
