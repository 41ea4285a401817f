package tv.athena.live.base.arch;

import androidx.a.a_2;

public interface IComponentView<VM extends IComponentViewModel> {

    /**
     * In BaseComponent this runs after onBindViewModel.
     */
    void onInitView(a_2<String, Integer> viewResIds);

    void onBindViewModel(VM viewModel);
}
