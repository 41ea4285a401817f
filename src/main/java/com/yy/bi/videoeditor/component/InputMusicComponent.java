/*
 * Lets the user replace a material's default music with a picked track and puts the default back
 * on request. Before the picker opens, it backs up the default audio, lyric file and segment file.
 * A picked clip is copied into the material folder as music_wtp_<type>_<id>.wav, its lyric is
 * downloaded, and handleInBackground runs. Restoring points musicPath back at the backup and
 * copies the .bak lyric and segment files back. InputMusicHandler reads the result through
 * getMusicPath, getLyricText, getSelectedMusicPath, getMusicBean and hasMusic. The visibility of
 * clearText doubles as the flag for whether a user track is in effect.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.lrc.LyricUtils;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InputMusicComponent extends InputComponent<MusicBean>{
    private static final String TAG = "InputMusicComponent";
    private View musicView;
    private TextView titleText;
    private TextView clearText;
    private ImageView chooseImage;
    private TextView lyricButton;
    //判断是否有歌词，默认是没有的
    private boolean hasLyric = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //选择的音乐
    private MusicBean musicBean;
    //裁切音乐后的真实路径
    private String musicPath;
    //选择的原声音乐路径
    private String selectedMusicPath;
    //歌词
    private String lyricText = "";
    // 默认音乐的备份路径， 第一次启动时为null，表示未复制了。
    private String backupMusicPath;
    //关闭歌词时暂存的歌词
    private String backupLyricText = "";
    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        super(context, container, position);
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup container) {
        musicView = LayoutInflater.from(context).inflate(R.layout.ve_input_music, container, false);
        titleText = musicView.findViewById(R.id.title_tv);
        clearText = musicView.findViewById(R.id.clear_tv);
        chooseImage = musicView.findViewById(R.id.choose_image);
        lyricButton = musicView.findViewById(R.id.lyric_btn);
        // Caps the title at screen width minus 160dp, so a long track name never grows past that.
        titleText.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dpToPixels(160.0F));
        lyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏了显示，显示了隐藏
                if(lyricButton.getTag() != null && (int) lyricButton.getTag() == 1) {
                    lyricButton.setTag(0);
                    lyricButton.setText(R.string.hide_lyric);
                    switchLyric(true);
                    reportLyricShowEvent();
                } else {
                    lyricButton.setTag(1);
                    lyricButton.setText(R.string.show_lyric);
                    switchLyric(false);
                    reportLyricHideEvent();
                }
            }
        });
    }

    /**
     * Hide and show reports differ only in the last label, "0002" here and "0001" below; both
     * carry materialId under "key1".
     */
    private void reportLyricHideEvent() {
        Property property = new Property();
        property.putString("key1", materialId);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13702", "0002", property);
    }

    private void reportLyricShowEvent() {
        Property property = new Property();
        property.putString("key1", materialId);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13702", "0001", property);
    }

    @Override
    void initListeners(@NonNull Context context) {
        View.OnClickListener listener = v -> onSelectMusicClick(v);
        titleText.setOnClickListener(listener);
        chooseImage.setOnClickListener(listener);
        musicView.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
        clearText.setOnClickListener(v -> onRestoreDefaultClick(v));
    }

    /**
     * The default music has to be backed up before any track replaces it, or restore would have
     * nothing to return to. The lyric and segment files are saved to their .bak copies for the
     * same reason.
     */
    private void onSelectMusicClick(View view) {
        //点击选择音乐时需要备份默认音乐和歌词
        backupDefaultMusic();
        swapMusicLyric(false);
        swapMusicSegments(false);

        Bundle bundle = new Bundle();
        // The form position goes to the picker as an extra; onActivityResult sets the same bundle
        // again before parsing the result.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // Only mp3 and aac files up to the input's maxLength are offered; the choice comes back in
        // onActivityResult under the first request code.
        getMediaPicker().startMusicPickerForResult(
                getFragment(),
                getInputBean().maxLength,
                new String[]{"mp3", "aac"},
                getFirstRequestCode());
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoSelectMusic", VESrvMgr.getInstance().getMaterialId());
    }

    private void onRestoreDefaultClick(View view) {
        //需要歌词和默认音乐还原
        clearText.setVisibility(View.GONE);
        titleText.setText(getInputBean().title);
        restoreDefaultMusic();
        VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoRestoreDefaultMusic", VESrvMgr.getInstance().getMaterialId());
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        Object selectData = bean.selectData;
        // Only a MusicBean in selectData restores picked-music state; anything else leaves these
        // fields as they were.
        if(selectData instanceof MusicBean) {
            musicBean =  (MusicBean) selectData;
            // Same name that onActivityResult writes the copied clip to, so a rebound form finds
            // the earlier clip.
            musicPath = VideoEditOptions.getResAbsolutePath(getContent(), "music_wtp_" + bean.type + "_" + bean.id + ".wav");
            //检查下是否有原始音乐备份
            File backSourceMusicFile = new File(getContent(), "backup_original_music_" + bean.type + "_" + bean.id + ".wav");
            // InputMusicHandler overwrites the audio at bean.path with the chosen music. Backing
            // up again would capture that replacement, so an existing backup is reused and keeps
            // the true default.
            if(backSourceMusicFile.exists()) {
                backupMusicPath = backSourceMusicFile.getAbsolutePath();
            }
        }
        // hasLyric is set only here, so the lyric button can appear only for materials that had a
        // lyric file when bound.
        hasLyric = FileUtil.isFileExist(getInputBean().getMusicLyric(getContent()));
        //刷新音乐信息
        refreshMusicInfo();
    }

    @Override
    public View getView() {
        return musicView;
    }

    /**
     * Null until a MusicBean is bound, a clip is copied, or restore runs; restore sets it to null
     * if the backup failed, and the handler then skips.
     */
    public String getMusicPath() {
        return musicPath;
    }

    public String getLyricText() {
        return lyricText;
    }

    public String getSelectedMusicPath() {
        return selectedMusicPath;
    }

    public MusicBean getMusicBean() {
        return musicBean;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so another component can take them; both of this
        // component's codes return true, even on failure.
        if( requestCode != getFirstRequestCode() && requestCode != getSecondRequestCode()){
            return false;
        }
        VELog.info(TAG, "onActivityResult==");
        if(requestCode == getFirstRequestCode()){
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            MusicBean result = getMediaPicker().parseMusicResult(requestCode, resultCode, data);
            VELog.info(TAG, "result==" + result);
            // A null result or an empty path changes nothing and falls through to return true.
            if(result != null && result.path != null && result.path.length() > 0) {
                //检查文件是否存在
                File file = new File(result.path);
                if(file.exists() && file.isFile()) {
                    selectedMusicPath = result.path;
                    //每次都默认置空，再去下载歌词
                    lyricText = "";
                    if (!TextUtils.isEmpty(result.clipPath)) {
                        File clipFile = new File(result.clipPath);
                        if (clipFile.exists() && clipFile.isFile()) {
                            // Copying from clipPath means musicPath holds the cropped clip, while
                            // selectedMusicPath keeps the full original for rhythm analysis.
                            String target = VideoEditOptions.getResAbsolutePath(getContent(), "music_wtp_" + getInputBean().type + "_" + getInputBean().id + ".wav");
                            FileOutputStream fos = null;
                            FileInputStream fis = null;
                            try {
                                //把音频复制到素材的目录下使用
                                fos = new FileOutputStream(target);
                                fis = new FileInputStream(clipFile);
                                FileUtils2.copyStream(fis, fos);
                            } catch (Exception e) {
                                e.printStackTrace();
                                VESrvMgr.getInstance().getToastSrv().error(
                                        getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                                // Returning here leaves musicPath and musicBean on the previous
                                // music.
                                return true;
                            } finally {
                                BitmapSaveUtil.closeQuietly(fos);
                                BitmapSaveUtil.closeQuietly(fis);
                            }
                            musicPath = target;
                            musicBean = result;
                            //需要把结果加入到setSelectData中
                            setSelectData(result);
                            //需要刷新下界面
                            refreshMusicInfo();
                            // Once the lyric arrives, handleInBackground reruns the handler so the
                            // lyric file is rebuilt from the new text.
                            LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.DownloadLyricListener() {
                                @Override
                                public void onComplate(String lyricText) {
                                    InputMusicComponent.this.lyricText = lyricText;
                                    //歌词下载完成要设置歌词是否要显示
                                    refreshLyricState();
                                    VELog.info(TAG,"download Lyric complate");
                                    handleInBackground();
                                }
                            });
                            return true;
                        } else {
                            //裁切后的文件不存在，提示报错
                            VESrvMgr.getInstance().getToastSrv().error(
                                    getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                        }
                    } else {
                        //没有裁切文件时只下载歌词
                        LyricUtils.getInstance().downloadLyric(result.lyricUrl, new LyricUtils.DownloadLyricListener() {
                            @Override
                            public void onComplate(String lyricText) {
                                InputMusicComponent.this.lyricText = lyricText;
                                //歌词下载完成要设置歌词是否要显示
                                refreshLyricState();
                                VELog.info(TAG,"download Lyric complate(1)");
                            }
                        });
                    }
                } else {
                    //音乐文件不存在，提示报错
                    VESrvMgr.getInstance().getToastSrv().error(
                            getAppContext(), getAppContext().getString(R.string.video_ex_music_path_error, result.path));
                }
            }
            return true;
        }
        // The second request code carries the crop result; only RESULT_OK refreshes the view and
        // reprocesses.
        int ret = getMediaPicker().parseMusicCropResult(requestCode, resultCode, data);
        if(ret == Activity.RESULT_OK){
            refreshMusicInfo();
            handleInBackground();
        }
        return true;
    }

    /**
     * 刷新音乐的信息
     */
    private void refreshMusicInfo() {
        // Example: a bean with an empty name and path "/x/song.mp3" skips this branch and shows
        // "song.mp3"; with no bean at all, the input's default title shows and clearText hides.
        if(musicBean != null && musicBean.name != null && musicBean.name.length() > 0) {
            titleText.setText(musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else if(musicBean != null && musicBean.path != null) {
            //没有名称时使用文件名
            File tempFile = new File(musicBean.path);
            titleText.setText(TextUtils.isEmpty(musicBean.name) ? tempFile.getName() : musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else if(getInputBean() != null) {
            titleText.setText(getInputBean().title);
            clearText.setVisibility(View.GONE);
        }
        //设置歌词显示
        if(clearText.getVisibility() == View.VISIBLE) {
            refreshLyricState();
        } else {
            //既没有素材音乐，也没有选择音乐的情况下,设置音乐的显示样式
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新歌词的显示
     */
    private void refreshLyricState() {
        // The lyric button and chooseImage share one slot. The button shows only when the material
        // has a lyric file and lyric text is present. Each refresh resets the tag to 0 (shown) and
        // reports a show event.
        if (hasLyric && !StringUtils.isEmpty(lyricText)) {
            lyricButton.setTag(0);
            lyricButton.setText(R.string.hide_lyric);
            lyricButton.setVisibility(View.VISIBLE);
            chooseImage.setVisibility(View.GONE);
            reportLyricShowEvent();
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切分片段的备份和恢复
     */
    private void swapMusicSegments(boolean isResume) {
        String segmentsPath = getSegmentsPath();
        // With segmentsPath "<dir>/seg.json", the backup is "<dir>/seg.json.bak". Unlike the lyric
        // backup, saving overwrites an existing .bak on every selection.
        String segmentsBakPath = segmentsPath + ".bak";
        if (isResume) {
            if (BitmapSaveUtil.isFileExists(segmentsBakPath)) {
                // bak 存在 ，用 bak 覆盖掉 segmentPath
                BitmapSaveUtil.copyFile(segmentsBakPath, segmentsPath);
            } else {
                VELog.error(TAG, "bakOrResumeMusicSegments fail: bak not found");
            }
        } else {
            if (BitmapSaveUtil.isFileExists(segmentsPath)) {
                // segmentPath 存在，复制到 .bak 中
                BitmapSaveUtil.copyFile(segmentsPath, segmentsBakPath);
            } else {
                VELog.error(TAG, "bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }
    }

    /**
     * 歌词文件的备份和恢复
     */
    private void swapMusicLyric(boolean isResume) {
        String lrcFilePath = getLyricFilePath();
        String lrcBakFilePath = lrcFilePath + ".bak";

        if (isResume) {
            // 恢复操作
            // 检测是否已经备份
            if (BitmapSaveUtil.isFileExists(lrcBakFilePath)) {
                BitmapSaveUtil.copyFile(lrcBakFilePath, lrcFilePath);
            } else {
                VELog.error(TAG, "bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        } else {
            // Saved only when no .bak exists yet, so the backup keeps the first lyric file
            // captured. Later files may already have been rewritten by InputMusicHandler for a
            // picked track.
            if (BitmapSaveUtil.isFileExists(lrcFilePath)
                    && (!BitmapSaveUtil.isFileExists(lrcBakFilePath))) {
                BitmapSaveUtil.copyFile(lrcFilePath, lrcBakFilePath);
            } else {
                VELog.error(TAG, "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }
        }
    }

    private String getLyricFilePath() {
        InputBean inputBean = getInputBean();
        return inputBean.getMusicLyric(getContent());
    }

    private String getSegmentsPath() {
        final InputBean bean = getInputBean();
        // Plain string concatenation: the path separator has to come from the getContent() value
        // or from segmentRelativePath.
        return getContent() + bean.segmentRelativePath;
    }

    /**
     * 备份默认音乐的策略
     * <p>
     * 把素材的默认音频文件复制为 backup_original_music_类型_id.wav
     * !!! 每一个素材只会备份一次默认音乐，不会重复去备份!!!
     * <p>
     */
    private void backupDefaultMusic() {
        if (backupMusicPath != null) {
            return;
        }
        InputBean bean = getInputBean();

        // 首先从素材目录拷贝到一个备份文件
        String path = VideoEditOptions.getResAbsolutePath(getContent(), bean.path);

        backupMusicPath = new File(getContent(), "backup_original_music_" + bean.type + "_" + bean.id + ".wav").getAbsolutePath();
        try {
            FileUtils2.copyFile(new File(path), new File(backupMusicPath));
        } catch (Exception e) {
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), "failed to backup music file");
            VELog.error(TAG, "backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            // Reset so the next selection retries; if restore runs first, musicPath becomes null
            // and the handler skips the audio copy.
            backupMusicPath = null;
        }
    }

    /**
     * 显示或关闭歌词，关闭时把歌词暂存起来用来恢复
     */
    private void switchLyric(boolean isResume) {
        // 恢复操作
        if (isResume) {
            // Showing moves the stashed text back; hiding stashes it and empties lyricText. Either
            // way, handleInBackground then reruns the handler, which writes "[]" when lyricText is
            // empty.
            if (!StringUtils.isEmpty(backupLyricText)) {
                lyricText = backupLyricText;
                backupLyricText = "";
            } else {
                VELog.warn(TAG, "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!StringUtils.isEmpty(lyricText)) {
                backupLyricText = lyricText;
                lyricText = "";
            } else {
                VELog.warn(TAG, "close music lyric fail: lrcFile not found");
            }
        }
        handleInBackground();
    }

    public boolean hasMusic() {
        // True only while clearText is visible, which refreshMusicInfo sets when a MusicBean with
        // a name or path is present.
        return clearText.getVisibility() == View.VISIBLE;
    }
    /**
     * 恢复默认音乐策略
     * <p>
     * 使用备份的默认音乐，并恢复歌词和切分片段
     */
    private void restoreDefaultMusic() {
        // The handler copies this backup over the material's audio at bean.path, putting the
        // default sound back.
        musicPath = backupMusicPath;
        musicBean = null;
        setSelectData(null);
        //恢复默认歌词
        lyricText = "";
        swapMusicLyric(true);
        swapMusicSegments(true);
        //既没有素材音乐，也没有选择音乐的情况下,设置音乐的显示样式
        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);
        handleInBackground();
    }

    @Override
    public boolean onBackPressed(boolean isForwardNavigation) {
        // Always lets back navigation go ahead.
        return true;
    }
}
