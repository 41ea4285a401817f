// Stand-in for the old data binding library's component (android.databinding.DataBindingComponent,
// not served): the binding adapters' holder that the data-binding compiler writes for an app.
package android.databinding;

public interface DataBindingComponent {
}
