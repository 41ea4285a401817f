package com.duowan.minivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The app's one res tree holds the androidx and the support AppCompat window layouts under the
 * same names, and the androidx ones win, so a support AppCompatActivity would find androidx
 * widgets in its window. SodaApplication sets this factory on each such activity before it is
 * created: it builds the support widget of the same name instead.
 */
public class SupportDecor implements LayoutInflater.Factory2 {
    private static final String ANDROIDX = "androidx.appcompat.widget.";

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
