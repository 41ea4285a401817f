/*
 * Forwards each PagerAdapter call to the wrapped adapter, so a ViewPager that drives this adapter
 * drives the wrapped one. Change notices flow both ways: notifyDataSetChanged here is passed down
 * to the wrapped adapter, and that adapter's own notices come back up through the observer the
 * constructor registers, reaching whoever observes this adapter.
 */
package com.dorvarex.callme.framework.widget.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter that hands every call to the adapter it wraps; subclasses change some of them (e.g. positions).
 * A change in the wrapped adapter's data is passed on to this adapter's observers.
 */
public class DelegatingPagerAdapter extends PagerAdapter {
    private final PagerAdapter delegate;

    public DelegatingPagerAdapter(@NonNull PagerAdapter delegate) {
        this.delegate = delegate;
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // This uses super rather than this because the override below sends the notice
                // back down to the wrapped adapter, whose observer would then call it again
                // without end.
                DelegatingPagerAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // An invalidation reaches this adapter's observers as a plain change.
                DelegatingPagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        // The count is read from the wrapped adapter on every call, so it follows that adapter's
        // data.
        return delegate.getCount();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        delegate.startUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The notice goes down first; the wrapped adapter then sends it back through the
        // constructor's observer to this adapter's observers.
        delegate.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }
}
