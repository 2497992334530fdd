/*
 * Singleton that requests location permission and then reports the most accurate last-known
 * location to the server. startCollectLocation cancels any earlier chain and requests the LOCATION
 * permission through CentralHub. It then switches to the main thread and calls reportLocation.
 * reportLocation picks the best cached fix and calls Api.reportGPS only if the user is logged in.
 * Results and errors both end in empty consumers, so a failure just ends the chain.
 * stopCollectLocation disposes pending work.
 */
package com.evdarex.datacenter.manager;

import android.content.Context;
import android.location.Location;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.List;

public class LocationManager {
    private static volatile LocationManager sInstance;

    private CompositeDisposable disposable = new CompositeDisposable();

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    public void startCollectLocation() {
        stopCollectLocation();
        // reportLocation runs for whatever value the permission request emits; any failure ends in
        // the empty error consumer.
        disposable.add(CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("LOCATION", false, true))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(granted -> reportLocation())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
        );
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so it is replaced to let the
     * next startCollectLocation work.
     */
    public void stopCollectLocation() {
        if (disposable.size() > 0) {
            disposable.dispose();
            disposable = new CompositeDisposable();
        }
    }

    /**
     * Fails with an error Single when no fix is cached or nobody is logged in; otherwise sends
     * longitude then latitude and maps the response to true.
     */
    private Single<Boolean> reportLocation() {
        Location location = getLastKnownLocation();
        if (location == null) {
            return Single.error(new Exception("getLastKnownLocation failed"));
        } else if (!VerifyRepository.getInstance().isLogined()) {
            return Single.error(new Exception("User not login"));
        } else {
            return Api.reportGPS(location.getLongitude(), location.getLatitude()).map(o -> true);
        }
    }

    private Location getLastKnownLocation() {
        android.location.LocationManager locationManager =
                (android.location.LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are queried.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value wins; e.g. a 5 m fix from one provider beats a 30 m fix
            // from another. Null fixes are skipped, and the method returns null when every
            // provider has none.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
