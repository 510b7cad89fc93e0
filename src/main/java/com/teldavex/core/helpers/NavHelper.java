/*
 * Maps menu ids to tabs and keeps the current one. performClickMenu hides the old tab's fragment
 * and either creates and adds the new one or shows it, all in a single transaction. It then
 * reports the change to the listener. Fragments are never removed, so each visited tab keeps its
 * state while hidden.
 */
package com.teldavex.core.helpers;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Switches the fragments of a bottom navigation: each menu id has a tab, whose fragment is made
 * on first use and then shown or hidden.
 */
public class NavHelper<T> {
    private final SparseArray<Tab<T>> mTabs = new SparseArray<>();
    private final Context mContext;
    private final int mContainerId;
    private final FragmentManager mFragmentManager;
    private final onTabSelectListener<T> mListener;
    private Tab<T> mCurrentTab;

    public NavHelper(Context context, int containerId, FragmentManager fragmentManager, onTabSelectListener<T> listener) {
        mContext = context;
        mContainerId = containerId;
        mFragmentManager = fragmentManager;
        mListener = listener;
    }

    public NavHelper<T> add(int menuId, Tab<T> tab) {
        mTabs.put(menuId, tab);
        return this;
    }

    /**
     * Returns whether the menu id has a tab.
     */
    public boolean performClickMenu(int menuId) {
        // An id that add never registered returns false and leaves the current tab and fragments
        // unchanged.
        Tab<T> tab = mTabs.get(menuId);
        if (tab == null) {
            return false;
        }
        // Tapping the current tab only tells the listener; no transaction is made.
        if (tab == mCurrentTab) {
            mListener.onTabReselect(tab);
            return true;
        }
        Tab<T> oldTab = mCurrentTab;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (oldTab != null && oldTab.fragment != null) {
            transaction.hide(oldTab.fragment);
        }
        if (tab.fragment == null) {
            // The fragment is built by the manager's factory from the class name, which also
            // serves as its tag.
            tab.fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), tab.clx.getName());
            transaction.add(mContainerId, tab.fragment, tab.clx.getName());
        } else {
            transaction.show(tab.fragment);
        }
        // commit is asynchronous, so the fragment is attached later; called after the host has
        // saved its state, it throws.
        transaction.commit();
        mCurrentTab = tab;
        mListener.onTabChanged(tab, oldTab);
        return true;
    }

    public static class Tab<T> {
        public Class<?> clx;
        public T extra;
        /**
         * Null until the tab is first selected; only NavHelper sets it.
         */
        Fragment fragment;

        public Tab(Class<?> clx, T extra) {
            this.clx = clx;
            this.extra = extra;
        }
    }

    public interface onTabSelectListener<T> {
        void onTabChanged(Tab<T> newTab, Tab<T> oldTab);

        void onTabReselect(Tab<T> tab);
    }
}
