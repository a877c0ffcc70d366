// Stand-in for the data binding runtime (not served here): a boolean that tells its observers of changes.
package androidx.databinding;

/**
 * Unlike the library's class, this stub takes no starting value and is not Parcelable.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
