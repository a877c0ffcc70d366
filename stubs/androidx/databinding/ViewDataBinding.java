// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served here):
// the base of the hand-written com.zalratec.vmnovel.databinding classes.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final Map<View, WeakReference<ViewDataBinding>> sBindings = new WeakHashMap<>();
    private final View mRoot;
    private final List<Observable> mObserved = new ArrayList<>();
    private final Observable.OnPropertyChangedCallback mRebind = new Observable.OnPropertyChangedCallback() {
        // This stub binds at once on every change, unlike the library, which schedules one rebind
        // for the next frame.
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Changes made on another thread are bound on the main thread, as the runtime does.
            if (Looper.myLooper() == Looper.getMainLooper()) executePendingBindings();
            else new Handler(Looper.getMainLooper()).post(ViewDataBinding.this::executePendingBindings);
        }
    };
    private final List<OnRebindCallback> mRebindCallbacks = new ArrayList<>();
    private final List<LiveData<?>> mLiveData = new ArrayList<>();
    private final Observer<Object> mLiveRebind = value -> executePendingBindings();
    private LifecycleOwner mLifecycleOwner;
    private boolean mExecuting;

    protected ViewDataBinding(View root) {
        mRoot = root;
        sBindings.put(root, new WeakReference<>(this));
        root.addOnAttachStateChangeListener(new Keeper(this));
    }

    /** The root view holds on to its binding (the runtime keeps it in the view's tag). */
    private static final class Keeper implements View.OnAttachStateChangeListener {
        final ViewDataBinding binding;

        Keeper(ViewDataBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onViewAttachedToWindow(View v) {}

        @Override
        public void onViewDetachedFromWindow(View v) {}
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets the variable with the given id (the view model or item is id 2); false for unknown ids. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Pushes the bound values into the views. */
    protected abstract void executeBindings();

    /** Runs the bindings unless a rebind callback stops them (then each is told it was canceled). */
    @SuppressWarnings("unchecked")
    public void executePendingBindings() {
        // A change that arrives mid-binding is dropped in this stub, whereas the library schedules
        // another rebind.
        if (mExecuting) return;
        // Asking stops at the first false here, while the library asks every callback before
        // canceling.
        for (OnRebindCallback callback : new ArrayList<>(mRebindCallbacks)) {
            if (!callback.onPreBind(this)) {
                for (OnRebindCallback canceled : new ArrayList<>(mRebindCallbacks)) canceled.onCanceled(this);
                return;
            }
        }
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
        for (OnRebindCallback callback : new ArrayList<>(mRebindCallbacks)) callback.onBound(this);
    }

    /** Runs the bindings again whenever the observable changes; each observable is watched once. */
    protected void observe(Observable observable) {
        if (observable != null && !mObserved.contains(observable)) {
            mObserved.add(observable);
            // The observable holds this binding strongly here, unlike the library's weak
            // listeners.
            observable.addOnPropertyChangedCallback(mRebind);
        }
    }

    /** The binding of a layout's root view, or null. */
    static ViewDataBinding getBinding(View root) {
        WeakReference<ViewDataBinding> binding = sBindings.get(root);
        return binding == null ? null : binding.get();
    }

    public void addOnRebindCallback(OnRebindCallback callback) {
        mRebindCallbacks.add(callback);
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData that the bindings read is watched while this owner is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Only the first non-null owner is taken in this stub, whereas the library lets a later
        // call replace or clear it.
        if (mLifecycleOwner != null || owner == null) return;
        mLifecycleOwner = owner;
        for (LiveData<?> data : mLiveData) data.observe(owner, mLiveRebind);
    }

    /** Runs the bindings again whenever the LiveData changes, once a lifecycle owner is set. */
    protected void observe(LiveData<?> data) {
        if (data != null && !mLiveData.contains(data)) {
            mLiveData.add(data);
            if (mLifecycleOwner != null) data.observe(mLifecycleOwner, mLiveRebind);
        }
    }
}
