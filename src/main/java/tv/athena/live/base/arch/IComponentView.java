/*
 * View half of a component: it gets its view model first, then its view resource ids.
 */
package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

public interface IComponentView<VM extends IComponentViewModel> {

    void onInitView(ArrayMap<String, Integer> viewResIds);

    void onBindViewModel(VM viewModel);
}
