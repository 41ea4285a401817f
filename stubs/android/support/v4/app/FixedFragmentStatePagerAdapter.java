// Stand-in for the YY framework's FixedFragmentStatePagerAdapter (placed in the support library's package, as the
// framework places it): a FragmentStatePagerAdapter whose restored state, if it no longer fits the fragments, is
// dropped instead of failing the screen.
package android.support.v4.app;

import android.os.Parcelable;

public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (RuntimeException e) {
            android.util.Log.w("FixedFragmentStatePager", "restoreState dropped", e);
        }
    }
}
