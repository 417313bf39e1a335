package com.calbevel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载Fragment
 * Subclasses set isPrepared once their views are bound and call lazyLoad() themselves; lazyLoad()
 * is called again whenever the fragment becomes visible. A subclass loads only when it is both
 * prepared and visible, and sets isLoaded so that it loads once.
 */
public abstract class LazyFragment extends BaseFragment {
    protected Context context;
    /**
     * Whether the fragment is shown to the user (its user-visible hint).
     */
    protected boolean isVisible;
    /**
     * Set by the subclass after its views are bound in onCreateView.
     */
    protected boolean isPrepared;
    /**
     * Set by the subclass once its data has been loaded.
     */
    protected boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A fragment used outside a pager never gets setUserVisibleHint, and the hint then stays
        // true; a pager sets it to false before adding its off-screen pages.
        isVisible = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page a pager shows may have got its hint before the view existed.
        isVisible = getUserVisibleHint();
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pager may destroy the view and later create it again on the same instance; the new
        // views must then be loaded again.
        isPrepared = false;
        isLoaded = false;
    }

    /**
     * 懒加载，可见且视图已准备好时加载一次
     */
    protected abstract void lazyLoad();
}
