package com.duowan.minivideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The one res tree holds the androidx and the support AppCompat window layouts under the same
 * names, and the androidx ones win, so a support AppCompatActivity (the soda screens) would find
 * androidx widgets in its window. For the soda screens this builds the support widget of the same
 * name instead.
 */
public final class SupportDecor implements LayoutInflater.Factory2 {
    private static final String ANDROIDX = "androidx.appcompat.widget.";

    public static void install(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof android.support.v7.app.AppCompatActivity) {
                    activity.getLayoutInflater().setFactory2(new SupportDecor());
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (!name.startsWith(ANDROIDX)) {
            return null;
        }
        try {
            return (View) Class.forName("android.support.v7.widget." + name.substring(ANDROIDX.length()))
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
