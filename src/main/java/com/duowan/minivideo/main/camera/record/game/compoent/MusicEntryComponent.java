package com.duowan.minivideo.main.camera.record.game.compoent;

import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.navigation.Navigator;

/**
 * The music entry of the record screen: shows the chosen music and opens the music store (request
 * code 5, which the record screen answers). The music can't change once a segment is recorded.
 */
public class MusicEntryComponent extends RecordComponent {
    private View entry;
    private TextView title;

    @Override
    public String getComponentName() {
        return "MusicEntryComponent";
    }

    @Override
    protected void initView(View root) {
        entry = root.findViewById(R.id.layout_music_entry);
        title = root.findViewById(R.id.music_title);
        entry.setOnClickListener(v -> {
            if (recordModel.musicBtnEnable && recordModel.mBreakPoints == 0) {
                Navigator.toMusicStore(activity, 5, 15, "music_from_record", (int) recordModel.mMusicId);
            }
        });
    }

    @Override
    protected View getContentView() {
        return entry;
    }

    /** start and duration in ms; a duration of 0 keeps the music's own length. */
    public void setMusic(MusicStoreInfoData music, int start, int duration) {
        recordModel.musicInfo = music;
        recordModel.mMusicId = music.id;
        recordModel.mMusicName = music.name;
        recordModel.mMusicSinger = music.singer;
        recordModel.mMusicPath = music.musicPath;
        recordModel.mBackMusicPath = music.musicPath;
        recordModel.mBeatConfigPath = music.beatConfigPath;
        recordModel.mLocalMusic = music.isLocalMusic;
        recordModel.mMusicStartTime = start;
        recordModel.musicInfoStartTime = start;
        recordModel.mMusicDuration = duration > 0 ? duration : music.musicDuration;
        recordModel.musicInfoDuration = recordModel.mMusicDuration;
        recordModel.isFromMusicStore = true;
        title.setText(music.name);
    }

    @Override
    public void onRecordStart() {
        entry.setEnabled(false);
    }

    @Override
    public void onRecordStop() {
        entry.setEnabled(recordModel.mBreakPoints == 0);
    }
}
