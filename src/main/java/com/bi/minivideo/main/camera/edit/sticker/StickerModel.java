/*
 * Loads the sticker catalogue and turns it into tab entries and per-group item lists.
 * loadFromRemote fetches through EffectRepository on an io thread and delivers on the main thread.
 * It then caches the result with FilterListDataPreLoadHelper, rebuilds the lists with
 * populateFromData and reports to dataBackListener with source 3. The cache consumers call
 * populateFromData and report source 2, or fall back to loadFromRemote. populateFromData also
 * starts material downloads for items that are still undownloaded. effectData and dataBackListener
 * are package-private because those consumer classes write and read them.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.os.Environment;
import android.util.SparseArray;

import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectBean;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectData;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectItem2;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectSelection;
import com.bi.minivideo.main.camera.edit.sticker.effect.FilterListDataPreLoadHelper;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.dralavo.commonutil.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerModel {
    EffectData effectData;
    //动态贴纸
    private List<EffectItem2> stickerList = new ArrayList<>();
    /**
     * One EffectSelection per data bean, indexed by the bean id, used as the tab entries.
     */
    private List<EffectSelection> stickerItems = new ArrayList<>();
    /**
     * Maps each bean id to its item list; these are the same item objects that stickerList holds.
     */
    private SparseArray<List<EffectItem2>> stickersByGroup = new SparseArray<>();
    private FetchMaterialZipHelper materialHelper = new FetchMaterialZipHelper();

    /**
     * Receives source 2 for cached data and 3 for remote data, in both onDataBack and onError.
     */
    StickerModel.OnStickerDataBackListener dataBackListener;

    /**
     * 请求贴纸列表
     */
    public void loadEffectData(final StickerDataResultListener listener) {
        // Stores the new subscription in mDisposable, replacing any earlier one.
        mDisposable = EffectRepository.getInstance().getStickerData2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(effectData -> notifySuccess(listener, effectData),
                        throwable -> notifyError(listener, throwable));
    }



    private Disposable mDisposable;

    private static void notifySuccess(StickerDataResultListener listener, EffectData effectData) throws Exception {
        MLog.info("StickerModel", "effectData:" + effectData);
        if (listener != null)
            listener.onSuccess(effectData);
    }

    /**
     * Only the message reaches the listener, which gets null if the throwable has none.
     */
    private static void notifyError(StickerDataResultListener listener, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("StickerModel", "effectData:" + throwable.getMessage());
        if (listener != null)
            listener.onError(throwable.getMessage());
    }

    /**
     * 下载动态贴纸素材
     *
     * @param item 动态贴纸Item
     * @param listener 下载进度监听
     */
    public void fetchMaterial(EffectItem2 item, FetchMaterialZipHelper.OnDataProcessListener listener) {
        materialHelper.fetchEffectMaterial(item, listener);
    }

    public interface StickerDataResultListener {
        void onSuccess(EffectData effectData);

        void onError(String error);
    }

    public interface OnStickerDataBackListener{
        void onDataBack(EffectData data, int from);

        void onError(int from);
    }

    /**
     * On success, the data is stored, written to the cache, turned into lists, and only then
     * reported, so the listener sees lists that are already rebuilt.
     */
    final void loadFromRemote() {
        MLog.info("StickerModel", "loadFromRemote");
        loadEffectData(new StickerModel.StickerDataResultListener() {
            @Override
            public void onSuccess(EffectData data1) {
                MLog.debug("StickerModel", "EffectData:" + data1);
                effectData = data1;
                FilterListDataPreLoadHelper.cacheStickerData(data1, "sticker");
                populateFromData(effectData);
                if (dataBackListener != null)
                    dataBackListener.onDataBack(effectData, 3);
            }

            @Override
            public void onError(String error) {
                MLog.error("StickerModel", "EffectData:" + error);
                if (dataBackListener != null)
                    dataBackListener.onError(3);
            }
        });
    }

    /**
     * Item list and group map are cleared first. On null or empty data it returns before touching
     * stickerItems, so the earlier tab entries stay. Otherwise it builds one tab entry per bean,
     * then per-group items in bean order.
     */
    void populateFromData(EffectData data) {
        List<EffectData.DataBean> dataBeans;
        if (!FP.isEmptyCollection(stickerList))
            stickerList.clear();
        if (!FP.isEmptySparseArray(stickersByGroup))
            stickersByGroup.clear();
        if (data == null || FP.isEmptyCollection(data.data))
            return;
        //tab数据
        dataBeans = data.data;
        if (!FP.isEmptyCollection(stickerItems))
            stickerItems.clear();
        for (EffectData.DataBean dataBean : dataBeans) {
            EffectSelection effectSelection = new EffectSelection();
            effectSelection.setIndex(dataBean.id);
            effectSelection.setEffectBean(dataBean);
            stickerItems.add(effectSelection);
        }

        //动态贴纸数据
        for (EffectData.DataBean dataBean : dataBeans) {
            List<EffectBean> effectBeans = dataBean.icons;
            if (FP.isEmptyCollection(effectBeans))
                continue;
            List<EffectItem2> stickerItemList = new ArrayList<>();
            for (int i = 0; i < effectBeans.size(); i++) {
                EffectItem2 item = new EffectItem2();
                // Set to the item's position within its group: the third icon gets 2.
                item.totalSize = i;
                EffectBean effectBean = effectBeans.get(i);
                item.type = dataBean.id;
                item.setEffect(effectBean);
                item.id = effectBean.id;
                item.selected = false;
                item.priority = 1;
                item.downloadState = 0;
                FilterListDataPreLoadHelper.preloadEffect(item, effectBean);//预加载
                //用来调试预览某个动态贴纸的位置id必须为-1
                if (item.id < 0) {
                    // The debug item counts as downloaded and reads from <sticker dir>/debug
                    // rather than a fetched archive.
                    item.downloadState = 2;
                    item.unzipPath = getStickerDir() + File.separator + "debug";
                }
                stickerItemList.add(item);
                // State 0 starts a download with no progress listener. State 2 takes its unzip
                // path from FetchMaterialZipHelper, except the debug item, which keeps its own.
                if (item.downloadState == 0) {
                    // Runs for every item still at state 0 after preloadEffect. With no listener,
                    // download progress is not observed here.
                    fetchMaterial(item, null);
                } else if (item.downloadState == 2 && item.id >= 0) {
                    item.unzipPath = FetchMaterialZipHelper.getEffectUnzipPath(item);
                }
            }
            // Groups whose icon list is empty add nothing and get no map entry.
            stickerList.addAll(stickerItemList);
            stickersByGroup.put(dataBean.id, stickerItemList);
        }
    }

    public static String getStickerDir() {
        // java.io.File collapses the doubled separator, giving the .camera folder under the
        // external storage root. mkdirs's result is ignored, so the returned path may not exist.
        String dirPath = Environment.getExternalStorageDirectory() + "//.camera";
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getAbsolutePath();
    }
}
