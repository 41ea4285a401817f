// Stand-in for the old data binding library's binding base (android.databinding.ViewDataBinding, not
// served): the type a mapper hands back for a bound layout.
package android.databinding;

public abstract class ViewDataBinding extends BaseObservable {
}
