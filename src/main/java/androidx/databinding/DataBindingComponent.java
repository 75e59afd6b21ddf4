package androidx.databinding;

/** What the data binding compiler generates in the app module (empty: no instance binding adapters). */
public interface DataBindingComponent {
}
