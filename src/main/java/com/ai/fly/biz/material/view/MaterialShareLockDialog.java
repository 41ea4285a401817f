/*
 * Shows a share-to-unlock confirmation dialog for a material item and fetches the item's share
 * picture while the dialog is visible. Each show starts the fetch, which reuses a file already in
 * the cache directory or downloads to that path, and a successful result is stored in pictureFile.
 * Dismissing disposes the fetch. The confirm button passes the item, its share description and
 * whatever picture has arrived so far, which may be null.
 */
package com.ai.fly.biz.material.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.view.BaseDialog;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.log.TaggedLogger;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.RequestResult;
import com.dralavo.storage.downloader.RequestStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MaterialShareLockDialog extends BaseDialog {

    private MaterialItem item;
    private ShareLockClickListener listener;
    private Disposable downloadDisposable;
    /**
     * Written by onDownloadResult on an io thread and read by the click handler on the main
     * thread, which is why it is volatile. It stays null until a fetch succeeds and is not cleared
     * between shows.
     */
    private volatile File pictureFile;

    private DialogInterface.OnShowListener showListener = (dialog -> onDialogShow(dialog));

    private DialogInterface.OnDismissListener dismissListener = (dialog -> onDialogDismiss(dialog));

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm button leaves the dialog open and does not wait for the picture, so the
            // listener gets a null file if no result has arrived yet.
            if (v.getId() == R.id.share_dialog_yes_btn) {
                if (listener != null) {
                    String shareDesc = item.bi_required_ext == null ? null : item.bi_required_ext.desc;
                    listener.onShareLockClick(item, shareDesc, pictureFile);
                }

                StatisticsManager.getInstance().onEvent("MaterialShareLockConfirmClick");
            } else {
                dismiss();

                StatisticsManager.getInstance().onEvent("MaterialShareLockCancelClick");
            }
        }
    };

    public MaterialShareLockDialog(Activity activity, MaterialItem item) {
        super(activity);

        this.item = item;
        dialog.setContentView(R.layout.material_share_lock_layout);
        dialog.findViewById(R.id.share_dialog_yes_btn).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_dialog_no_btn).setOnClickListener(clickListener);

        setWidthPercent(0.833f);

        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
    }

    public void setShareLockClickListener(ShareLockClickListener listener) {
        this.listener = listener;
    }


    private void onDialogShow(DialogInterface dialog) {
        startPictureDownload();

        StatisticsManager.getInstance().onEvent("MaterialShareLockShow");
    }

    private void onDialogDismiss(DialogInterface dialog) {
        disposeDownload();
    }

    private void startPictureDownload() {
        if (item != null && item.bi_required_ext != null && !TextUtils.isEmpty(item.bi_required_ext.img)) {
            // No subscribeOn is applied, so obtainPicture, including its file check, runs on the
            // thread that shows the dialog, and results are delivered on an io thread. Upstream
            // errors become a failed result, so the chain ends normally.
            downloadDisposable = Observable.just(item.bi_required_ext.img)
                    .flatMap(this::obtainPicture)
                    .observeOn(Schedulers.io())
                    .onErrorReturn(e -> buildErrorResult(e))
                    .subscribe(this::onDownloadResult, e -> ignoreError(e));
        } else {
            TaggedLogger.warn("ShareLockDialog", "starDownloadPicture fail. No vail url");
        }
    }

    // Uses the cached copy when present, otherwise downloads the picture
    private ObservableSource<RequestResult> obtainPicture(String url) throws Exception {
        // The url becomes a hashed name here, and getShareLocalFile runs buildFileName on that
        // name again, so the stored file is named from a hash of the first name.
        File file = getShareLocalFile(buildFileName(url));
        if (file.exists()) {
            // A cached copy skips the download with a result that carries the existing path, and
            // onDownloadResult checks that result the same way as a download.
            return Observable.just(new RequestResult(file.getAbsolutePath(), url, 1, 0L, 0L));
        }

        return DownloaderFacade.getResult(url, file.getAbsolutePath());
    }

    private RequestResult buildErrorResult(Throwable e) throws Exception {
        TaggedLogger.error("ShareLockDialog", e,"starDownloadPicture fail, url=%s", item.bi_required_ext.img);

        return new RequestResult<>(null, null, 2, e);
    }

    private void onDownloadResult(RequestResult result) throws Exception {
        // A result is taken only when its status is success, its path is non-empty and the file
        // exists. Anything else leaves pictureFile unchanged.
        if (result.status == RequestStatus.STATUS_SUCCESS
                && !TextUtils.isEmpty(result.filePath)) {
            File file = new File(result.filePath);
            if (file.exists()) {
                pictureFile = file;
            }
        }
    }

    private String buildFileName(String fileName) {
        // Any input containing "png" gets a png extension and everything else gets jpg; for
        // example, a url ending in .png yields "<hash>.png".
        String tail = fileName.contains("png") ? "png" : "jpg";
        return String.format("%s.%s", HashUtil.hash(fileName), tail);
    }

    private File getShareLocalFile(String targetName) {
        String fileName = buildFileName(targetName);
        Context context = ComponentRegistry.getApplication();
        File filesDir = context.getExternalCacheDir();

        try {
            // getExternalCacheDir can return null. The exists call then throws, the error is
            // logged below, and the null check falls back to the internal cache dir.
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        } catch (Exception e) {
            TaggedLogger.error("ShareLockDialog", e, "getShareLocalFile fail");
        }

        if (filesDir != null && filesDir.exists()) {
            return new File(filesDir, fileName);
        } else {
            return new File(context.getCacheDir(), fileName);
        }
    }

    private void disposeDownload() {
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    /**
     * Passed to subscribe as the error consumer, so errors that reach it are dropped instead of
     * going to RxJava's global error handler.
     */
    private static void ignoreError(Throwable error) throws Exception {
    }

    public interface ShareLockClickListener {
        void onShareLockClick(MaterialItem item, String shareTitle, File shareFile);
    }
}
