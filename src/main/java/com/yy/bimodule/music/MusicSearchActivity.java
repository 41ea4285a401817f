/*
 * Search screen that lets the user find a piece of music, preview it and pick it, returning the
 * choice to the caller through the activity result. Typed keywords go to a SearchPresenter, which
 * calls back into the SearchView methods here to fill, extend or empty the result list. A bound
 * player service handles previews, and DownloadManager callbacks update rows and end the screen
 * once a download completes. Bus events keep each row's play and apply state in step. The history
 * panel follows the soft keyboard: it is shown and refreshed while the keyboard is up and hidden
 * while it is down.
 */
package com.yy.bimodule.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.bimodule.music.adapter.MusicListRecyclerViewAdapter;
import com.yy.bimodule.music.adapter.SearchHistoryAdapter;
import com.yy.bimodule.music.adapter.SearchResultAdapter;
import com.yy.bimodule.music.base.BaseSupportWrapperActivity;
import com.yy.bimodule.music.base.presenter.BasePresenter;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;
import com.yy.bimodule.music.model.SearchModel;
import com.yy.bimodule.music.presenter.SearchPresenter;
import com.yy.bimodule.music.presenter.SearchPresenterImpl;
import com.yy.bimodule.music.service.MusicPlayerClient;
import com.yy.bimodule.music.service.MusicPlayerInnerService;
import com.yy.bimodule.music.util.KeyboardVisibilityListener;
import com.yy.bimodule.music.view.SearchView;
import com.yy.bimodule.music.widget.MusicMultiStatusView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import tv.athena.annotation.MessageBinding;

/**
 * 搜索界面
 */
public class MusicSearchActivity extends
        BaseSupportWrapperActivity implements View.OnClickListener,
        SearchView {

    /**
     * 搜索界面
     */
    private RelativeLayout rootLayout;

    /**
     * 返回按钮
     */
    private ImageView returnIv;

    /**
     * 清空关键词按钮
     */
    private ImageView deleteKeywordBtn;

    /**
     * 关键词
     */
    private EditText keywordEt;

    /**
     * 搜索按钮
     */
    private TextView searchBtn;

    /**
     * 历史搜索区域
     */
    private ViewGroup keywordRecordVg;

    /**
     * 最近搜索提示文字
     */
    private TextView recentText;

    /**
     * 删除历史
     */
    private ImageView deleteHistoryBtn;

    /**
     * 历史关键词
     */
    private RecyclerView historyRv;

    /**
     * 关键词adapter
     */
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * 音乐列表
     */
    private RecyclerView mRecyclerView;

    /**
     * 搜索结果adapter
     */
    private SearchResultAdapter searchResultAdapter;

    /**
     * statusView 加载中、出错状态展示界面
     */
    private MusicMultiStatusView statusView;

    /**
     * Last keyword actually submitted, trimmed; the error-view retry resends this value rather
     * than the text currently in the box.
     */
    private String keyword;

    /**
     * Set only by initPresenter and used by every click, retry, load-more and history callback, so
     * it must exist before bindListeners runs.
     */
    private SearchPresenter presenter3;

    /**
     * 默认音乐
     */
    private MusicEntry defaultMusic;

    /**
     * 延迟显示键盘
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboard();
        }
    };

    @Override
    public BasePresenter createPresenter() {
       return initPresenter();
    }

    /**
     * Kept so that onDestroy can unregister the same instance that was registered on rootLayout.
     */
    private KeyboardVisibilityListener.Callback keyboardListener;

    /**
     * Created with no service; serviceConnection supplies the service once binding completes and
     * removes it again on disconnect.
     */
    private MusicPlayerClient musicPlayer = new MusicPlayerClient(null);

    /**
     * Wraps the binder in the AIDL proxy and hands it to musicPlayer, so the player only reaches
     * the service between connect and disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayer.setService(MusicServiceAidl.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicPlayer.setService(null);
        }
    };

    /**
     * 启动Activity
     */
    public static void start(Activity activity, int requestCode, Parcelable defaultMusic) {
        // The default music goes under the same key that initViews reads back; the caller receives
        // the pick in onActivityResult under requestCode.
        Intent intent = new Intent(activity, MusicSearchActivity.class);
        intent.putExtra("key_default_music", defaultMusic);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取选择结果
     */
    public static MusicEntry getMusicEntryFromIntent(Intent data) {
        // Returns null for a missing intent, a missing extra, or an extra that is not a
        // MusicEntry. The un-apply path stores a null entry, so hasExtra is true but the cast
        // check fails and null comes back.
        if (data == null) return null;
        if (!data.hasExtra("extra_music_entry")) return null;
        Parcelable result = data.getParcelableExtra("extra_music_entry");
        if (result instanceof MusicEntry) {
            return (MusicEntry) result;
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_search_activity;

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The launch intent supplies the default music first, and a saved state read below then
        // replaces it, so the restored value wins after recreation.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("key_default_music")) {
                defaultMusic = getIntent().getParcelableExtra("key_default_music");
            }
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        rootLayout = (RelativeLayout) findView(R.id.root_layout);
        returnIv = (ImageView) findView(R.id.return_iv);
        deleteKeywordBtn = (ImageView) findView(R.id.iv_delete_search_keyword_btn);
        keywordEt = (EditText) findView(R.id.keyword_et);
        searchBtn = (TextView) findView(R.id.search_btn);
        mRecyclerView = (RecyclerView) findView(R.id.recycler_view);

        keywordRecordVg = (ViewGroup) findView(R.id.keyword_record_vg);
        recentText = (TextView) findView(R.id.tv_recent_text);
        deleteHistoryBtn = (ImageView) findView(R.id.iv_delete_history_keywords);
        historyRv = (RecyclerView) findView(R.id.history_rv);

        searchResultAdapter = new SearchResultAdapter(this);
        statusView = new MusicMultiStatusView(this);
        // Starts in status 0 with no empty text, no image and blank loading text, so nothing is
        // shown before the first search; showEmptyView later fills in the text and image.
        statusView.setEmptyText(null);
        statusView.setEmptyImage(null);
        statusView.setLoadingText("");
        statusView.setStatus(0);
        searchResultAdapter.setEmptyView(statusView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(searchResultAdapter);
        // Binding the adapter to the list is needed for its empty view and load-more to work on
        // mRecyclerView.
        searchResultAdapter.bindToRecyclerView(mRecyclerView);

        // Binding is asynchronous, so musicPlayer has no service until onServiceConnected runs;
        // onDestroy unbinds this same connection.
        bindService(new Intent(this, MusicPlayerInnerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Must come after the views, adapter and statusView above are set, because every listener
        // here refers to them.
        bindListeners();

        initData();
    }

    /**
     * Called from createPresenter; it builds the presenter, gives it a fresh SearchModel and keeps
     * it in presenter3 for later callbacks.
     */
    public SearchPresenter initPresenter() {
        presenter3 = new SearchPresenterImpl(this, this);
        SearchModel model3 = new SearchModel();
        presenter3.setSearchModel(model3);
        return presenter3;
    }

    public void bindListeners() {
        returnIv.setOnClickListener(this);
        deleteKeywordBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        deleteHistoryBtn.setOnClickListener(this);

        DownloadManager.getInstance().addListener(downloadListener);

        // Tracks the keyboard: when it is up the cursor shows and the history panel opens and
        // refreshes, when it is down both are hidden.
        keyboardListener = new KeyboardVisibilityListener.Callback(this) {
            @Override
            public void onVisibilityChanged(boolean visible) {
                keywordEt.setCursorVisible(visible);
                setHistoryVisible(visible);
            }
        };
        KeyboardVisibilityListener.register(rootLayout, keyboardListener);

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 出错状态下点击重试
                if (statusView.getStatus() == 2) {
                    // Status 2 is what showErrorView and showNetworkErrorView set, so only a tap
                    // on an error view resends the stored keyword; taps in any other status do
                    // nothing.
                    presenter3.setKeyword(keyword);
                    hideKeyboard();
                    setHistoryVisible(false);
                }
            }
        });

        // 加载更多
        searchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter3.loadMore();
            }
        }, mRecyclerView);

        searchResultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row sets an Integer tag on its child views: 0 previews the song and 1 runs
                // the state-dependent action. Other tags, or a null item, are ignored.
                if (view.getTag() instanceof Integer) {
                    int action = (int) view.getTag();
                    MusicEntry entry = (MusicEntry) searchResultAdapter.getItem(position);
                    if (entry != null) {
                        if (action == 0) {
                            playMusic(entry);
                        } else if (action == 1) {
                            handleItemAction(entry);
                        }
                    }
                }
            }
        });

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteKeywordBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Caps input at 50 characters. Pasting 53 characters shows the limit toast, keeps
                // the first 50 and puts the cursor at 50; the setText call re-enters this method
                // with length 50, so it stops there.
                if (s.length() > 50) {
                    showToastText(String.format(Locale.getDefault(),
                            getString(R.string.ms_keyword_length_limited), 50));
                    keywordEt.setText(s.subSequence(0, 50));
                    keywordEt.setSelection(50);
                }
            }
        });

        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only when the editor action comes with an Enter key event; an IME
                // action with a null event returns false and falls through to the default
                // handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The 450 ms delay is posted on returnIv's handler, and showKeyboard then asks the input
     * manager to open on keywordEt.
     */
    public void initData() {
        // 显示键盘
        returnIv.postDelayed(showKeyboardRunnable, 450);
    }

    /**
     * 刷新历史
     */
    public void refreshHistory() {
        // The adapter and its click handler are created only on the first call; later calls just
        // reload data, so clicking a history item fills the box and runs doSearch.
        ArrayList<String> list = presenter3.getSearchHistory();
        if (searchHistoryAdapter == null) {
            searchHistoryAdapter =
                    new SearchHistoryAdapter(null);
            historyRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            historyRv.setAdapter(searchHistoryAdapter);
            searchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String text = searchHistoryAdapter.getItem(position);
                    keywordEt.setText(text);
                    doSearch();
                }
            });
        }
        // With no history, the label, the clear button and the list all hide, while the enclosing
        // panel keeps whatever visibility setHistoryVisible gave it.
        if (list != null && list.size() > 0) {
            recentText.setVisibility(View.VISIBLE);
            deleteHistoryBtn.setVisibility(View.VISIBLE);
            historyRv.setVisibility(View.VISIBLE);
            // Reverses the list in place before display: stored history [a, b, c] is shown as c,
            // b, a.
            Collections.reverse(list);
            searchHistoryAdapter.setNewData(list);
        } else {
            recentText.setVisibility(View.GONE);
            deleteHistoryBtn.setVisibility(View.GONE);
            historyRv.setVisibility(View.GONE);
        }
    }

    /**
     * 从保存的状态中恢复数据
     */
    private void restoreState(Bundle savedInstanceState) {
        // Replaces the value read from the intent, even with null if null was saved.
        defaultMusic = savedInstanceState.getParcelable("key_default_music");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves defaultMusic under the same key restoreState reads, so the applied-song check in
        // updateEntryState still works after recreation.
        outState.putParcelable("key_default_music", defaultMusic);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground; onResume does not resume it.
        if (musicPlayer.isPlaying()) musicPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Undoes what initViews and bindListeners set up: the download listener, the keyboard
        // callback on rootLayout, and the service binding.
        super.onDestroy();
        hideKeyboard();
        DownloadManager.getInstance().removeListener(downloadListener);
        KeyboardVisibilityListener.unregister(rootLayout, keyboardListener);
        unbindService(serviceConnection);
    }

    private void finishWithResult(MusicEntry musicEntry) {
        Intent intent = new Intent();
        // A null entry is a valid result here; it is how confirming un-apply reports that no music
        // is chosen.
        intent.putExtra("extra_music_entry", musicEntry);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity for the four buttons bound in bindListeners; clicks from any
        // other view are ignored.
        if (view == returnIv) {
            onBackPressed();
            hideKeyboard();
        } else if (view == searchBtn) {
            doSearch();
        } else if (view == deleteKeywordBtn) {
            clearKeyword();
        } else if (view == deleteHistoryBtn) {
            showClearHistoryDialog();
        }
    }

    public void doSearch() {
        // Surrounding whitespace is trimmed, so a box holding only spaces counts as empty and
        // shows the prompt toast instead of searching.
        String str = keywordEt.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast(R.string.ms_please_input_keyword);
        } else {
            // Stored before the presenter call so the error-view retry can resend the same
            // keyword.
            keyword = str;
            presenter3.setKeyword(keyword);
            hideKeyboard();
            setHistoryVisible(false);
            //统计
            if (MusicEventHub.getInstance() != null) {
                MusicEventHub.getInstance().post(
                        "event_key_search", keyword);
            }
        }
    }

    /**
     * 清空关键词
     */
    public void clearKeyword() {
        // Clearing the text hides the delete button through the TextWatcher, and the keyboard is
        // reopened for new input.
        keywordEt.setText("");
        showKeyboard();
    }

    /**
     * 弹出清空历史的对话框
     */
    public void showClearHistoryDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.ms_are_you_sure_to_clear_all_records).setNegativeButton(R.string.ms_no,
                null).setPositiveButton(R.string.ms_yes, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // History is reloaded right after clearing, so the label, button and list
                        // hide through refreshHistory's empty branch.
                        presenter3.clearSearchHistory();
                        refreshHistory();
                    }
                }).create().show();
    }

    /**
     * 播放
     */
    private void playMusic(MusicEntry entry) {
        // 播放状态的管理交给Service来维护
        String musicPath = entry.getMusicUrl();
        // States 2 and 4 mean the file is on disk, so the local path replaces the remote URL;
        // every other state streams from getMusicUrl.
        if (entry.getState() == 2 || entry.getState() == 4) {
            // 已下载的歌曲，优先播放本地
            musicPath = entry.getLocalPath();
        }
        // The play event is posted only for a new or not-playing track. Tapping the song that is
        // already playing skips the event, yet playOrResume still receives the same path.
        if (musicPath != null && (!musicPath.equals(musicPlayer.getCurrentUrl()) || !musicPlayer.isPlaying())) {
            // 仅当当前未播放或当前播放的音乐与点击音乐不一致时 才统计点击的音乐
            if (MusicEventHub.getInstance() != null) {
                MusicEventHub.getInstance().post("event_key_play_music", entry);
            }
        }
        // 播放的URL和当前判断的URL应当一致
        playPath(musicPath);
    }

    /**
     * 处理item操作按钮：下载、应用或取消应用
     * 非音乐播放按下行为
     */
    private void handleItemAction(MusicEntry entry) {
        if (entry != null) {
            // States 0 and 3 start a download whose completion ends the screen through
            // downloadListener; state 2 returns the entry at once; other states do nothing.
            switch (entry.getState()) {
                case 0:
                case 3:// 开始下载
                    DownloadManager.getInstance().startDownload(entry);
                    break;
                case 2:// 已下载，返回所选音乐
                    finishWithResult(entry);
                    break;
                case 4:// 已应用，确认后取消应用
                    new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(R.string.ms_are_you_sure_to_unapply).setPositiveButton(R.string
                            .ms_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming un-apply returns a null entry, which
                            // getMusicEntryFromIntent turns into null for the caller.
                            finishWithResult(null);
                        }
                    }).setNegativeButton(R.string.ms_cancel, null).create().show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(keywordEt, 0);
        }
    }

    /**
     * 控制历史搜素面板的打开与收起
     */
    private void setHistoryVisible(boolean isShow) {
        // Only showing the panel refreshes the history, so the data is reloaded each time the
        // keyboard opens, not while it stays hidden.
        keywordRecordVg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // 显示搜索历史
            refreshHistory();
        }
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoading() {
        super.showLoadingWithMessage(getResources().getString(R.string.ms_searching));
    }

    /**
     * 显示空布局
     */
    public void showEmptyView() {
        // Clears rows in place and notifies only when there were any, so the adapter falls back to
        // its empty view statusView.
        if (searchResultAdapter.getData().size() > 0) {
            searchResultAdapter.getData().clear();
            searchResultAdapter.notifyDataSetChanged();
        }
        // The empty image and text are set here, before status 0 is applied, replacing the blank
        // content set in initViews.
        statusView.setEmptyImage(R.drawable.music_icon_empty_comment);
        statusView.setEmptyText(R.string.ms_search_result_is_empty);
        statusView.setStatus(0);
    }

    /**
     * 显示异常布局
     */
    @Override
    public void showErrorView() {
        if (searchResultAdapter.getData().size() > 0) {
            searchResultAdapter.getData().clear();
            searchResultAdapter.notifyDataSetChanged();
        }
        statusView.setErrorText(R.string.ms_loaded_fail_and_retry);
        // Status 2 both shows the error text and arms the retry-on-tap handler set up in
        // bindListeners.
        statusView.setStatus(2);
    }

    @Override
    public void showNetworkErrorView() {
        if (searchResultAdapter.getData().size() > 0) {
            searchResultAdapter.getData().clear();
            searchResultAdapter.notifyDataSetChanged();
        }
        statusView.setErrorText(R.string.ms_network_error_and_retry);
        statusView.setStatus(2);
    }

    /**
     * 显示提示信息 参数就是提示内容
     */
    @Override
    public void showToastText(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMusicListLoaded(List<MusicEntry> list) {
        // State is updated only when the list is non-null and a current path is non-empty;
        // otherwise entries keep the state they arrived with.
        String currentSource = MusicEventHub.getInstance().getCurrentPath();
        if (list != null && !TextUtils.isEmpty(currentSource)) {
            MusicEntry defaultMusic = getDefaultMusic();
            // The default entry is refreshed first, since updateEntryState reads its local path to
            // mark the list entries that are applied.
            updateEntryState(defaultMusic);

            for (MusicEntry musicEntry : list) {
                updateEntryState(musicEntry);
            }
        }
    }

    public void updateEntryState(MusicEntry entry) {
        if (entry == null) {
            return;
        }

        // 检查本地是否已下载
        String path = DownloadManager.getLocalFilePath(entry.getMusicUrl());
        // The local file path comes from the remote URL, so the check is whether that URL has
        // already been saved to disk.
        File file = new File(path);
        if (file.exists()) {
            MusicEntry defaultMusic = getDefaultMusic();
            String defaultPath = defaultMusic != null ? defaultMusic.getLocalPath() : "";
            // An entry counts as applied only if the default music has a non-empty local path that
            // matchesEntry pairs with this entry. Applied files get state 4, other downloaded ones
            // get state 2, and both get progress 100.
            boolean isApplied = TextUtils.isEmpty(defaultPath) ? false : MusicListRecyclerViewAdapter.matchesEntry(defaultPath, entry);
            if (isApplied) {
                entry.setState(4);
                entry.setProgress(100);
                entry.setLocalPath(path);
            } else {
                entry.setState(2);
                entry.setProgress(100);
                entry.setLocalPath(path);
            }

        } else {
            // With no file on disk, progress and state are copied from the download manager's
            // record, if any, so a download in progress shows its current percentage.
            MusicEntry oldEntry = DownloadManager.getInstance().getDownloadEntry(entry.getMusicUrl());
            if (oldEntry != null) {
                entry.setProgress(oldEntry.getProgress());
                entry.setState(oldEntry.getState());
            }
        }
        // Music state 1 is set only when the player is playing and its current path matches this
        // entry; otherwise the music state is left unchanged.
        String playingPath = getPlayingPath();
        if (!TextUtils.isEmpty(playingPath) && MusicListRecyclerViewAdapter.matchesEntry(playingPath, entry) && isPlaying()) {
            entry.setMusicState(1);
        }
    }

    @Override
    public void showSearchResult(List<MusicEntry> musicList) {
        // Results hide the history panel even if the keyboard is still up, then replace the list
        // contents instead of appending to them.
        setHistoryVisible(false);
        searchResultAdapter.getData().clear();
        // A non-empty list scrolls back to the top; an empty or null one goes through
        // showEmptyView, and both paths end with one notify call.
        if (musicList != null && musicList.size() > 0) {
            searchResultAdapter.getData().addAll(musicList);
            mRecyclerView.scrollToPosition(0);
        } else {
            showEmptyView();
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        showToastText(message);
    }

    @Override
    public void loadMoreEnd(boolean b) {
        searchResultAdapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreComplete() {
        searchResultAdapter.loadMoreComplete();

    }

    @Override
    public void loadMoreFail() {
        searchResultAdapter.loadMoreFail();
    }

    @Override
    public void appendSearchResult(List<MusicEntry> musicList) {
        if (musicList != null && musicList.size() > 0) {
            // Null or empty pages are skipped, and addData appends after the existing rows.
            searchResultAdapter.addData(musicList);
        }
    }

    @Override
    public void onReload() {
        hideLoading();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Start, failure and progress only refresh the matching row. Completion also pauses any
     * preview and ends the screen with that entry as the result.
     */
    DownloadManager.DownloadListener2 downloadListener = new DownloadManager.DownloadListener2() {
        @Override
        public void onDownloadStart(MusicEntry musicEntry) {
            searchResultAdapter.updateEntry(musicEntry);
        }

        @Override
        public void onDownloadFailed(MusicEntry musicEntry, String errorMsg) {
            searchResultAdapter.updateEntry(musicEntry);
        }

        @Override
        public void onDownloadProgress(MusicEntry musicEntry, int progress) {
            searchResultAdapter.updateEntry(musicEntry);
        }

        @Override
        public void onDownloadComplete(MusicEntry musicEntry, String localPath) {
            searchResultAdapter.updateEntry(musicEntry);
            // The preview is paused before finishing so playback does not continue once the result
            // has been returned.
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            finishWithResult(musicEntry);
        }
    };

    public MusicEntry getDefaultMusic() {
        return defaultMusic;
    }

    public void playPath(String path) {
        musicPlayer.playOrResume(path);
    }

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    public String getPlayingPath() {
        return musicPlayer.getCurrentUrl();
    }

    @MessageBinding
    public void onMusicPrepareEvent(MusicPrepareEvent e) {
        // The three player events map to music states 2 for prepare, 1 for start and 0 for pause,
        // applied by URL through the adapter; a null event or blank URL is ignored.
        if (searchResultAdapter != null && e != null && !TextUtils.isEmpty(e.musicUrl)) {
            searchResultAdapter.setMusicStateByUrl(e.musicUrl, 2);
        }
    }

    @MessageBinding
    public void onMusicStartEvent(MusicStartEvent e) {
        if (searchResultAdapter != null && e != null && !TextUtils.isEmpty(e.musicUrl)) {
            searchResultAdapter.setMusicStateByUrl(e.musicUrl, 1);
        }
    }

    @MessageBinding
    public void onMusicPauseEvent(MusicPauseEvent e) {
        if (searchResultAdapter != null && e != null && !TextUtils.isEmpty(e.musicUrl)) {
            searchResultAdapter.setMusicStateByUrl(e.musicUrl, 0);
        }
    }

    @MessageBinding
    public void onMusicApplyEvent(MusicApplyEvent e) {
        // Apply and un-apply events flip the applied flag for rows that match the given path; a
        // null event or blank path is ignored.
        if (searchResultAdapter != null && e != null && !TextUtils.isEmpty(e.mMusicPath))
            searchResultAdapter.updateDownloadState(e.mMusicPath, true);
    }

    @MessageBinding
    public void onMusicUnApplyEvent(MusicUnApplyEvent e) {
        if (searchResultAdapter != null && e != null && !TextUtils.isEmpty(e.mMusicPath))
            searchResultAdapter.updateDownloadState(e.mMusicPath, false);
    }
}
