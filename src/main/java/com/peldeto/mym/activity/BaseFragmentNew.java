/*
 * Adds three view-setup hooks that subclasses must implement: finding views, initialising them and
 * attaching listeners.
 */
package com.peldeto.mym.activity;

import android.view.View;

public abstract class BaseFragmentNew extends BaseFragment {

    protected abstract void findViewById(View view);

    protected abstract void initView();

    protected abstract void setListener();
}
