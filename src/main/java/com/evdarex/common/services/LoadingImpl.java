/*
 * Lazily created singleton that implements ILoading by forwarding showLoading and hideLoading to
 * LoadingManager's shared instance, with no state or logic of its own.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.ILoading;
import com.evdarex.uikit.manager.LoadingManager;

public class LoadingImpl implements ILoading {
    private static LoadingImpl sInstance;

    private LoadingImpl() {
    }

    public static LoadingImpl getInstance(){
        if(sInstance==null){
            sInstance=new LoadingImpl();
        }
        return sInstance;
    }

    @Override
    public void showLoading() {
        LoadingManager.getInstance().showLoading();
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().hideLoading();
    }
}
