package com.calbevel.ui.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有Activity的基类
 * Subclasses set their content view and bind their views in onCreate; the base then calls
 * preData() once, from onPostCreate, when those views are ready.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Guards preData so that it runs only once per instance.
     */
    private boolean isDataPrepared = false;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isDataPrepared) {
            isDataPrepared = true;
            preData();
        }
    }

    /**
     * 初始化数据，在子类onCreate之后调用一次
     */
    abstract void preData();
}
