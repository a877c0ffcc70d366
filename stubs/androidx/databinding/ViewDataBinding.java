// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served here):
// the base of the hand-written com.zalratec.vmnovel.databinding classes.
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding {
    private final View mRoot;
    private final List<Observable> mObserved = new ArrayList<>();
    private final Observable.OnPropertyChangedCallback mRebind = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executePendingBindings();
        }
    };

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets the variable with the given id (the view model or item is id 2); false for unknown ids. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Pushes the bound values into the views. */
    protected abstract void executeBindings();

    public void executePendingBindings() {
        executeBindings();
    }

    /** Runs the bindings again whenever the observable changes; each observable is watched once. */
    protected void observe(Observable observable) {
        if (observable != null && !mObserved.contains(observable)) {
            mObserved.add(observable);
            observable.addOnPropertyChangedCallback(mRebind);
        }
    }
}
