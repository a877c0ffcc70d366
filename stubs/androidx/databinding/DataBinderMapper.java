// Stand-in for the data binding runtime (not served here): maps a layout to its binding class.
package androidx.databinding;

import android.view.View;

/**
 * getDataBinder takes no binding component, unlike the library.
 */
public abstract class DataBinderMapper {
    /** The binding of the layout whose root is given, or null for a layout without one. */
    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
