/*
 * Base for the panels that add an effect; whenever one becomes visible, on resume or when
 * unhidden, it reports itself through onAddingViewShown. The listener must be set before the
 * fragment is shown, because it is called without a null check.
 */
package com.bi.minivideo.main.camera.edit;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class EffectAddingBaseFragment extends Fragment {

    protected OnAddingEffectListener listener;

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            notifyViewShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden & isVisible()) {
            notifyViewShown();
        }
    }

    private void notifyViewShown() {
        listener.onAddingViewShown(this);
    }

    public void setListener(OnAddingEffectListener listener) {
        this.listener = listener;
    }

    public void acceptEffect(Object obj) {
    }

    /**
     * The host must be an EditActivity because of the cast; with no activity or an empty save path
     * this returns "", otherwise root + "/sticker/".
     */
    protected String getStickerDirectory() {
        EditActivity activity = (EditActivity) getActivity();
        if (activity == null) {
            return "";
        }
        String rootPath = activity.getDraftManager().getVideoSavePath();
        if (TextUtils.isEmpty(rootPath)) {
            return "";
        }
        return String.format(Locale.US, "%s/sticker/", rootPath);
    }

    public interface OnAddingEffectListener {

        void onSelectedEffect(EffectAddingBaseFragment fragment, Object data);

        void onDismiss(EffectAddingBaseFragment handle);

        void onAddingViewShown(EffectAddingBaseFragment fragment);
    }
}
