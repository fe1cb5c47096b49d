// Stand-in for the data binding runtime's ObservableArrayList (the android.databinding runtime
// library is not served; baseLibrary, which has the ObservableList interface, is): an ArrayList
// that reports every change to its OnListChangedCallbacks.
package android.databinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

@SuppressWarnings("unchecked")
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private static final long serialVersionUID = 1L;

    private transient ArrayList<OnListChangedCallback> callbacks;

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (!callbacks().contains(callback)) {
            callbacks().add(callback);
        }
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks().remove(callback);
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        inserted(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        inserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        int start = size();
        boolean changed = super.addAll(items);
        if (changed) {
            inserted(start, size() - start);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> items) {
        boolean changed = super.addAll(index, items);
        if (changed) {
            inserted(index, items.size());
        }
        return changed;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) {
            removed(0, oldSize);
        }
    }

    @Override
    public T remove(int index) {
        T item = super.remove(index);
        removed(index, 1);
        return item;
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public T set(int index, T item) {
        T old = super.set(index, item);
        for (OnListChangedCallback callback : snapshot()) {
            callback.onItemRangeChanged(this, index, 1);
        }
        return old;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        removed(fromIndex, toIndex - fromIndex);
    }

    /**
     * In this stub, removeAll, retainAll and removeIf report onChanged when they change the list,
     * and replaceAll and sort always do, even on an empty list. The data binding library's
     * ObservableArrayList does not override these five, so there they notify no callback.
     */
    @Override
    public boolean removeAll(Collection<?> items) {
        return changedIf(super.removeAll(items));
    }

    @Override
    public boolean retainAll(Collection<?> items) {
        return changedIf(super.retainAll(items));
    }

    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        return changedIf(super.removeIf(filter));
    }

    @Override
    public void replaceAll(UnaryOperator<T> operator) {
        super.replaceAll(operator);
        changedIf(true);
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        super.sort(comparator);
        changedIf(true);
    }

    private boolean changedIf(boolean changed) {
        if (changed) {
            for (OnListChangedCallback callback : snapshot()) {
                callback.onChanged(this);
            }
        }
        return changed;
    }

    private void inserted(int start, int count) {
        for (OnListChangedCallback callback : snapshot()) {
            callback.onItemRangeInserted(this, start, count);
        }
    }

    private void removed(int start, int count) {
        for (OnListChangedCallback callback : snapshot()) {
            callback.onItemRangeRemoved(this, start, count);
        }
    }

    private ArrayList<OnListChangedCallback> callbacks() {
        if (callbacks == null) {
            callbacks = new ArrayList<OnListChangedCallback>(); // transient: none after deserialization
        }
        return callbacks;
    }

    /** A copy, so a callback may add or remove callbacks while being notified. */
    private OnListChangedCallback[] snapshot() {
        return callbacks().toArray(new OnListChangedCallback[0]);
    }
}
