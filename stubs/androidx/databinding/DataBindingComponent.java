// Stand-in for the interface that the data-binding compiler generates (androidx.databinding.DataBindingComponent;
// no AAR holds it). The layouts here use no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
