/*
 * Registers an activity or fragment host and obtains an IPictureSelectorHelper for a host, with
 * one overload per host type.
 */
package com.evdarex.centralhub.services.pictureselector;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

public interface IPictureSelectorRegister {

    void register(ComponentActivity host);

    void register(Fragment host);

    IPictureSelectorHelper obtain(ComponentActivity host);

    IPictureSelectorHelper obtain(Fragment host);
}
