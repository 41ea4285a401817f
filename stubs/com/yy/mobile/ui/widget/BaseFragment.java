// Stand-in for the YY mobile framework's base fragment (com.yy.mobile.ui.widget.BaseFragment):
// a support-library fragment that the framework's screens extend.
package com.yy.mobile.ui.widget;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
