// Stand-in for the YY framework's MVP view marker (com.yy.framework.mvp.MvpView): what a presenter
// drives.
package com.yy.framework.mvp;

public interface MvpView {
}
