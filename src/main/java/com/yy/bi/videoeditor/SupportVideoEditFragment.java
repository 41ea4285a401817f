/*
 * Builds a local androidx activity in onCreate, drives a FragmentController over it and adds the
 * editor to a container whose id is generated per instance; onCreateView then supplies the
 * FrameLayout with that id. Each lifecycle callback of this fragment is dispatched to the
 * controller and mirrored into the local activity's LifecycleRegistry, forward events after super
 * and the controller, backward ones before them. Requests the editor's fragments make for
 * activities or permissions are sent from this fragment, with the requester stored by request code
 * so each result is routed back once. The VideoEditor methods forward to the editor, adapting its
 * export observer to a ProgressCallback.
 */
package com.yy.bi.videoeditor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.callback.ProgressCallback;
import com.yy.bi.videoeditor.editor.VideoEditor;
import com.yy.bi.videoeditor.export.ExportObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The template editor (VideoEditFragment, an androidx fragment) on a screen of the support library.
 * This support fragment hosts it through androidx's FragmentController and passes its own lifecycle
 * on. The editor's fragments need an androidx FragmentActivity: a local one, made by
 * Instrumentation.newActivity as a child of the screen's activity, serves as their context, view
 * model store and lifecycle owner; activities and permissions they ask for go through this fragment.
 */
public class SupportVideoEditFragment extends Fragment implements VideoEditor {
    /**
     * Arguments key of the serialized VideoEditOptions read back in onCreate.
     */
    private static final String KEY_OPTIONS = "KEY_OPTIONS";

    private FragmentActivity editorActivity;
    private FragmentController controller;
    private VideoEditFragment editor;
    /**
     * Generated once per instance: it names the container view and is the target of the editor's
     * add transaction.
     */
    private final int containerId = View.generateViewId();
    /** The editor's fragment that asked for each request code. */
    private final SparseArray<androidx.fragment.app.Fragment> requesters = new SparseArray<>();

    static SupportVideoEditFragment newInstance(VideoEditOptions options) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_OPTIONS, options);
        SupportVideoEditFragment fragment = new SupportVideoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        try {
            // Built by hand with the screen's activity as base context and parent, no token and a
            // default ActivityInfo; the system never starts or drives this activity.
            editorActivity = (FragmentActivity) new Instrumentation().newActivity(EditorActivity.class, activity,
                    null, activity.getApplication(), new Intent(activity, EditorActivity.class), new ActivityInfo(),
                    activity.getTitle(), activity, "video_edit", null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure to build the activity ends creation with an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        controller = FragmentController.createController(new Host(editorActivity));
        // No parent fragment: the controller's fragment manager is the top level of this host.
        controller.attachHost(null);
        controller.dispatchCreate();
        // The local lifecycle moves only through moveTo, so the editor's observers and view models
        // see CREATED from here.
        moveTo(Lifecycle.Event.ON_CREATE);
        editor = VideoEditFragment.newInstance((VideoEditOptions) getArguments().getSerializable(KEY_OPTIONS));
        // The commit runs later, in onActivityCreated's execPendingActions, by which time
        // onCreateView has returned the container, so the editor's view finds its parent.
        controller.getSupportFragmentManager().beginTransaction().add(containerId, editor).commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(containerId);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller.dispatchActivityCreated();
        // Runs the pending add of the editor now that the container exists.
        controller.execPendingActions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forward events go to this fragment, then the hosted fragments, then the local lifecycle.
        controller.dispatchStart();
        moveTo(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.dispatchResume();
        moveTo(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        // Backward events run in reverse: local lifecycle, hosted fragments, then this fragment.
        moveTo(Lifecycle.Event.ON_PAUSE);
        controller.dispatchPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        moveTo(Lifecycle.Event.ON_STOP);
        controller.dispatchStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        controller.dispatchDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        controller.dispatchDestroy();
        // The local lifecycle reaches DESTROYED only after the hosted fragments are destroyed.
        moveTo(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Pushes the event straight into the local activity's registry, the only thing that moves its
     * lifecycle.
     */
    private void moveTo(Lifecycle.Event event) {
        ((LifecycleRegistry) editorActivity.getLifecycle()).handleLifecycleEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes stored by Host are routed; the entry is removed so each result reaches its
        // fragment once, and unknown codes are dropped without calling super.
        androidx.fragment.app.Fragment requester = requesters.get(requestCode);
        if (requester != null) {
            requesters.remove(requestCode);
            requester.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same routing as activity results, for permission answers.
        androidx.fragment.app.Fragment requester = requesters.get(requestCode);
        if (requester != null) {
            requesters.remove(requestCode);
            requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean isPlaying() {
        // False until the editor's view exists, without asking the editor before then.
        return editor.getView() != null && editor.isPlaying();
    }

    @Override
    public void pausePlayback() {
        editor.pausePreview();
    }

    @Override
    public void export(boolean withWatermark, ProgressCallback<String> callback) {
        editor.saveVideo(withWatermark, new ExportObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                callback.onSubscribe(d);
            }

            @Override
            public void onResultWithExtras(String path, java.util.Map extras) {
                // Extras are dropped; the path is reported as a plain result.
                onResult(path);
            }

            @Override
            public void onResult(String path) {
                // A result becomes onSuccess with the output path.
                callback.onSuccess(path);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }

            @Override
            public void onProgressValue(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    @Override
    public void cancelExport() {
        editor.cancelSave();
    }

    /** The module's editor reports no edit state of its own: nothing reaches the listener. */
    @Override
    public void setEditListener(EventBinderImpl listener) {
    }

    @Override
    public List<String> getInputContents() {
        return editor.getInputPaths();
    }

    /** The editor fragments' host: views, inflater, activities and permissions come from this fragment. */
    private class Host extends FragmentHostCallback<FragmentActivity> {
        private final FragmentActivity activity;

        Host(FragmentActivity activity) {
            // The handler runs on the main looper; 0 is passed as the window animations.
            super(activity, new Handler(Looper.getMainLooper()), 0);
            this.activity = activity;
        }

        @Override
        public FragmentActivity onGetHost() {
            return activity;
        }

        @NonNull
        @Override
        public LayoutInflater onGetLayoutInflater() {
            // Cloned in the local activity, so views the editor inflates have it as their context.
            return activity.getLayoutInflater().cloneInContext(activity);
        }

        @Nullable
        @Override
        public View onFindViewById(int id) {
            // Lookups search this fragment's view, where containerId lives; before onCreateView or
            // after its destruction they return null.
            return getView() == null ? null : getView().findViewById(id);
        }

        @Override
        public boolean onHasView() {
            return getView() != null;
        }

        @Override
        public void onStartActivityFromFragment(@NonNull androidx.fragment.app.Fragment fragment, Intent intent,
                                                int requestCode, @Nullable Bundle options) {
            // -1 means no result is wanted, so nothing is stored; a code already in use is taken
            // over by the newer fragment.
            if (requestCode != -1) {
                requesters.put(requestCode, fragment);
            }
            // Started from this support fragment so the result comes back to its onActivityResult.
            startActivityForResult(intent, requestCode, options);
        }

        @Override
        public void onRequestPermissionsFromFragment(@NonNull androidx.fragment.app.Fragment fragment,
                                                     @NonNull String[] permissions, int requestCode) {
            // Stored for every request; the answer arrives in onRequestPermissionsResult.
            requesters.put(requestCode, fragment);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public boolean onShouldShowRequestPermissionRationale(@NonNull String permission) {
            return shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * The editor's androidx activity: it lives inside the screen's activity (its parent), shows
     * nothing of its own and takes the screen's theme.
     */
    public static class EditorActivity extends FragmentActivity {
        @Override
        public Resources.Theme getTheme() {
            // The base context is the screen's activity given to newActivity, so the editor's
            // views take that screen's theme.
            return getBaseContext().getTheme();
        }
    }
}
