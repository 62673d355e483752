/*
 * Stand-in for the Data Binding runtime's ViewDataBinding, which no registry serves. It does what
 * the generated binding classes rely on: mapBindings finds the tagged root ("layout/..._0"), the
 * "binding_N" views and the views listed by id; updateRegistration observes one Observable a slot
 * and hands its changes to onFieldChange, rebinding when that returns true; requestRebind runs
 * executeBindings later on the main looper, once for any number of requests.
 */
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private final View root;
    private final Observable[] observed;
    private final Observable.OnPropertyChangedCallback[] callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            executePendingBindings();
        }
    };

    /**
     * The binding component is ignored here, unlike the real runtime, which keeps it for the
     * generated code.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        observed = new Observable[localFieldCount];
        callbacks = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored, so views of included layouts are left unbound, while
        // the real runtime binds them through it.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String tagText = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagText != null && tagText.startsWith("layout")) {
            index = Integer.parseInt(tagText.substring(tagText.lastIndexOf('_') + 1));
        } else if (tagText != null && tagText.startsWith("binding_")) {
            index = Integer.parseInt(tagText.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    protected void setRootTag(View view) {
        // The real runtime tags the root so that a binding can be looked up from it; nothing here
        // looks one up.
    }

    public View getRoot() {
        return root;
    }

    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // The rebind runs even while the root is detached; the real runtime waits for a detached
        // root to be attached first.
        handler.post(rebind);
    }

    public void executePendingBindings() {
        synchronized (this) {
            pendingRebind = false;
        }
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (observed[localFieldId] == observable) {
            return false;
        }
        if (observed[localFieldId] != null) {
            observed[localFieldId].removeOnPropertyChangedCallback(callbacks[localFieldId]);
        }
        observed[localFieldId] = observable;
        callbacks[localFieldId] = null;
        if (observable != null) {
            // The observable holds this callback, and so the binding, strongly; the real runtime
            // listens through a weak reference to the binding.
            callbacks[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (onFieldChange(localFieldId, sender, propertyId)) {
                        requestRebind();
                    }
                }
            };
            observable.addOnPropertyChangedCallback(callbacks[localFieldId]);
        }
        return true;
    }

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected static class IncludedLayouts {
    }
}
