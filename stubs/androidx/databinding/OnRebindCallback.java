// Stand-in for the data binding runtime (not served here): told before a binding runs again; a
// callback that answers false in onPreBind stops that run (onCanceled) until it is asked again.
package androidx.databinding;

public abstract class OnRebindCallback<T extends ViewDataBinding> {
    public boolean onPreBind(T binding) {
        return true;
    }

    public void onCanceled(T binding) {
    }

    public void onBound(T binding) {
    }
}
