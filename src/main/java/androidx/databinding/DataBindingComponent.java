package androidx.databinding;

/**
 * The component passed to the bindings. No binding adapter of the app needs an instance from it,
 * so it has no getters.
 */
public interface DataBindingComponent {
}
