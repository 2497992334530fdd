/*
 * Creates the view model of getViewModelClass through ViewModelProvider after BaseActivity's
 * onCreate, then calls the onViewModelCreate hook.
 */
package com.evdarex.uikit.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class ViewModelActivity<T extends ViewModel>
        extends BaseActivity {
    private T mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start that stopped early never creates the view model.
        if (mIsDestroyBeforeView) {
            return;
        }
        // Runs after super.onCreate, so getViewModel is still null inside initBeforeView and
        // onViewCreated.
        mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        onViewModelCreate();
    }

    protected void onViewModelCreate() {

    }

    public T getViewModel() {
        return mViewModel;
    }

    protected abstract Class<T> getViewModelClass();
}
