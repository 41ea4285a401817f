// Stand-in for the maker's extended support-design tab layout (android.support.design.widget.TabLayoutEx,
// not served): the support TabLayout with a switch for its indicator; aC(i) is the tab at i (obfuscated),
// whose em() is its custom view.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TabLayoutEx extends TabLayout {
    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without the indicator the selected tab shows no line under it. */
    public void setNeedIndicator(boolean need) {
        setSelectedTabIndicatorHeight(need ? (int) (2 * getResources().getDisplayMetrics().density) : 0);
    }

    public d aC(int index) {
        Tab tab = getTabAt(index);
        return tab == null ? null : new d(tab);
    }

    /** A tab of the layout. */
    public static class d {
        private final Tab tab;

        d(Tab tab) {
            this.tab = tab;
        }

        public View em() {
            return tab.getCustomView();
        }
    }
}
