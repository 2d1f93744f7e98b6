/*
 * Base list adapter that routes each row to a delegate chosen by the item's type string. At
 * construction it reads the DelegateAdaptersClasses annotation on the concrete subclass,
 * instantiates each listed delegate, and maps its type strings to that delegate and its ViewType.
 * Subclasses supply items and a type string per position. getItemViewType turns that string into a
 * per-ViewType index so recycled views share layouts. getView reuses or inflates the ViewType's
 * layout before handing it to the delegate.
 */
package com.alsadex.libs.delegateadapter;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.EnumMap;

public abstract class DelegateAdapterDispatcher<E> extends BaseAdapter {
    private Boolean mIsEditingMode;

    /**
     * Maps a type string to its delegate and ViewType. Several strings can share one wrapper, and
     * a later delegate listing the same string replaces the earlier entry. It holds at most 250
     * entries.
     */
    private LruCache<String, DelegateViewTypeWrapper> mStringDelegateAdapterMap;
    /**
     * Dense index per distinct ViewType, in first-registration order. For example, delegates
     * registered as TEXT, GALLERY, TEXT give TEXT=0, GALLERY=1 and a count of 2.
     */
    private int mViewTypeCount;
    private EnumMap<ViewType, Integer> mViewTypeIntegerEnumMap;

    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    private class DelegateViewTypeWrapper {
        ViewType viewType;

        DelegateAdapter<E> delegateAdapter;

        DelegateViewTypeWrapper(ViewType viewType, DelegateAdapter delegateAdapter, boolean isEditingMode) {
            this.viewType = viewType;
            this.delegateAdapter = delegateAdapter;
        }
    }

    public DelegateAdapterDispatcher(Context context, boolean mIsEditingMode) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mIsEditingMode = mIsEditingMode;

        // Runs from the constructor, so registration finishes before any adapter call. Because it
        // uses getClass(), it reads the annotation of the runtime subclass.
        initDelegates();
    }

    private void initDelegates() {
        mStringDelegateAdapterMap = new LruCache<String, DelegateViewTypeWrapper>(250);
        mViewTypeIntegerEnumMap = new EnumMap<ViewType, Integer>(ViewType.class);
        mViewTypeCount = 0;

        Class<?>[] delegatedAdaptersClasses;

        DelegateAdaptersClasses annotations = getClass().getAnnotation(DelegateAdaptersClasses.class);
        if (annotations != null) {
            delegatedAdaptersClasses = annotations.delegateAdapters();

            //check by reflection class supposed to be a DelegateAdapter.
            if (delegatedAdaptersClasses != null) { //ensure annotation value is not null
                for (Class<?> adapterClass : delegatedAdaptersClasses) {
                    if (DelegateAdapter.class.isAssignableFrom(adapterClass)) {
                        DelegateAdapterType infos = adapterClass.getAnnotation(DelegateAdapterType.class); //get DelegateAdapterType attached to the class
                        if (infos != null) {
                            ViewType viewType = infos.viewType();
                            String[] type = infos.type();

                            DelegateAdapter realAdapterInstance;
                            try {
                                // Requires an accessible no-argument constructor. Any failure is
                                // rethrown as a RuntimeException, which aborts adapter
                                // construction.
                                realAdapterInstance = (DelegateAdapter) adapterClass.newInstance(); //instanciate it !
                            } catch (Exception e) {
                                throw new RuntimeException("Error while instanciating " + adapterClass + " with default constructor: " + e.getMessage(), e);
                            }
                            // Only the first delegate of a given ViewType gives it an index, so
                            // delegates sharing a ViewType share recycled views.
                            if (mViewTypeIntegerEnumMap.get(viewType) == null) {
                                mViewTypeIntegerEnumMap.put(viewType, mViewTypeCount);
                                mViewTypeCount++;
                            }
                            if (realAdapterInstance != null) {
                                DelegateViewTypeWrapper delegateViewTypeWrapper = new DelegateViewTypeWrapper(viewType, realAdapterInstance, mIsEditingMode);
                                for (String typeValue : type) {
                                    mStringDelegateAdapterMap.put(typeValue, delegateViewTypeWrapper);
                                }
                            }
                        } else {
                            // A class listed without DelegateAdapterType, or one that is not a
                            // DelegateAdapter, makes construction fail rather than being skipped.
                            throw new RuntimeException("The class " + adapterClass.getName() + " should have the annotation DelegateAdapterField");
                        }
                    } else {
                        throw new RuntimeException("The class " + adapterClass.getName() + " is not a subclass of " + DelegateAdapter.class.getName());
                    }
                }
            }
        }
    }

    @Override
    public abstract E getItem(int position);

    /**
     * Returning null, or a string no delegate registered, gives IGNORE_ITEM_VIEW_TYPE and the
     * placeholder row.
     */
    protected abstract String getItemViewTypeStr(int position);

    /**
     * Placeholder row for unmatched items; each call creates a new empty TextView.
     */
    protected View getNullView() {
        return new TextView(mContext);
    }

    @Override
    public final int getItemViewType(int position) {
        String viewTypeStr = getItemViewTypeStr(position);
        if (viewTypeStr == null)
            return Adapter.IGNORE_ITEM_VIEW_TYPE;

        DelegateViewTypeWrapper delegateViewTypeWrapper = mStringDelegateAdapterMap.get(viewTypeStr);
        if (delegateViewTypeWrapper == null)
            return Adapter.IGNORE_ITEM_VIEW_TYPE;

        // Not null here, because every registered wrapper's ViewType was indexed in initDelegates.
        // In the example above, a string mapped to a TEXT delegate returns 0.
        return mViewTypeIntegerEnumMap.get(delegateViewTypeWrapper.viewType);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String viewTypeStr = getItemViewTypeStr(position);
        DelegateViewTypeWrapper delegateViewTypeWrapper = viewTypeStr == null ? null : mStringDelegateAdapterMap.get(viewTypeStr);
        if (delegateViewTypeWrapper == null)
            return getNullView();

        DelegateAdapter delegateAdapter = delegateViewTypeWrapper.delegateAdapter;
        if (delegateAdapter == null)
            return getNullView();

        // Reuses convertView when one is given. The list only passes a view whose type index
        // matches, so it already has this ViewType's layout; otherwise the layout is inflated.
        View holdedView = delegateViewTypeWrapper.viewType.buildView(mLayoutInflater, convertView, parent);

        // The delegate also receives the type string, since one delegate may serve several
        // strings.
        return delegateAdapter.getView(this, holdedView, parent, mLayoutInflater, getItem(position), viewTypeStr, position, mIsEditingMode);
    }

    @Override
    public int getViewTypeCount() {
        // Counts distinct ViewTypes, not delegates or type strings.
        return mViewTypeCount;
    }
}
