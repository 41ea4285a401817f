// Stand-in for the support-design TabLayout subclass "InheritedTabLayout" (not served): a tab strip
// that pages a ViewPager. The material TabLayout does the work.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class InheritedTabLayout extends TabLayout {
    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
