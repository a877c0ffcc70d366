// Stand-in for the data binding runtime (not served here): inflates a layout and hands its root to
// the app's DataBinderMapperImpl, which knows the binding class of each layout.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        T binding = (T) sMapper.getDataBinder(root, layoutId);
        if (binding == null) throw new IllegalArgumentException("No binding for layout " + layoutId);
        return binding;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // With attachToParent true and a null parent this throws, while the library binds the
        // inflated view.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
    }

    /** The binding whose root is this view, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    /** The binding of the nearest layout root at or above this view, or null. */
    public static <T extends ViewDataBinding> T findBinding(View view) {
        // This climbs past a layout root that has no binding, while the library stops there and
        // gives null.
        for (ViewParent v = view instanceof ViewParent ? (ViewParent) view : view.getParent(); v instanceof View; v = v.getParent()) {
            T binding = getBinding((View) v);
            if (binding != null) return binding;
        }
        return getBinding(view);
    }

    /** The name of a binding variable id, for error messages (the variables here are numbered only). */
    public static String convertBrIdToString(int id) {
        return String.valueOf(id);
    }
}
