/*
 * Drives the app through Robolectric from its start screen to check the home city filter and the
 * user search. A first account is created with no location, and a second logs in with a GPS fix
 * near Guangzhou; the test polls the server until that fix becomes her stored city, then logs out.
 * A third account opens the filter screen from the home list, searches an unknown ID, and then
 * picks the province and city in a two-column picker dialog. The screen's result is handed back to
 * the home screen by hand. The private helpers walk view trees to collect pickers, find visible
 * text and turn a picker column.
 */
package com.evdarex.sliao.ui.home;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The home filter and the user search from the program's start: a user whose phone knows it is in
 * Guangzhou is placed in that province and city once the main screen reports her location, and
 * another user's home list filtered by that city shows her, not a user who reported none; a search
 * by an ID no account has tells that the user does not exist.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFilterSearchTest {
    @Test
    public void filterAndSearch() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser elsewhere = ScreenTestSession.otherUser(newPhone(), 0); // reports no location
        // her phone's last fix is in Guangzhou; the main screen she comes to after the login reports it
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and the fix is simulated before the login, so a location is
        // already there when the main screen first asks for one.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location guangzhou = new Location(LocationManager.GPS_PROVIDER);
        guangzhou.setLongitude(113.3);
        guangzhou.setLatitude(23.1);
        guangzhou.setAccuracy(10);
        shadowOf(locations).simulateLocation(guangzhou);
        TUser her = ScreenTestSession.login(newPhone(), 0);
        open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        // Polls the server rather than the screen; the list holds only her ID, so get(0) is her
        // record, and the loop ends once the main screen has sent the fix and the backend has
        // resolved it to a city.
        waitFor(() -> "广州市".equals(await(UserRepository.getInstance()
                .getUserExtendInfosNullableFromServer(Collections.singletonList(her.getUserId()))).get(0).getCity()));
        // The logout comes before the next login, so the home list below is seen by a different
        // account than the one that reported the location.
        await(VerifyRepository.getInstance().logout());

        ScreenTestSession.login(newPhone(), 1);
        MainActivity main = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        // Seeing the unlocated user first proves the list is loaded unfiltered, so her
        // disappearing later can only come from the city filter.
        waitText(main, elsewhere.getNickName());
        click(main, R.id.ibtn_search);
        // The search button started the filter screen for a result; the intent is kept now so the
        // result can be returned against that same request.
        Intent screenIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The screen was already started by the click, so the opening action does nothing and only
        // waits for the activity.
        RoomUserScreenActivity screen = open(main, a -> { }, RoomUserScreenActivity.class);

        // a search by an unknown ID
        ((EditText) screen.findViewById(R.id.et_search_user)).setText("99999999");
        click(screen, R.id.btn_search);
        // The toast is polled because the search answers asynchronously; the expected text comes
        // from the app's own resources.
        waitFor(() -> screen.getString(R.string.datacenter_user_not_exist).equals(ShadowToast.getTextOfLatestToast()));

        // the city filter: Guangdong, Guangzhou
        click(screen, R.id.ll_user_city);
        List<NumberPicker> columns = new ArrayList<>();
        // Pickers are collected in depth-first tree order, so index 0 is the province column and
        // index 1 the city column.
        pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), columns);
        // The province is chosen first: its change listener refills the city column, and only
        // after that can the city be found among the displayed values.
        choose(columns.get(0), "广东省");
        choose(columns.get(1), "广州市");
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitText(screen, "广东省-广州市");
        click(screen, R.id.btn_confirm);
        // Robolectric does not deliver activity results by itself, so the filter screen's result
        // intent is handed to the home screen under the intent captured earlier.
        shadowOf(main).receiveResult(screenIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The unlocated user must vanish before her name is awaited, so a list still showing
        // everyone cannot pass.
        waitFor(() -> findText(main.getWindow().getDecorView(), elsewhere.getNickName()) == null);
        waitText(main, her.getNickName());
    }

    /** Turns the picker column to the value, as a swipe of it does. */
    private static void choose(NumberPicker column, String value) {
        // The old value is kept because the listener is told both the old and the new value.
        int old = column.getValue();
        column.setValue(Arrays.asList(column.getDisplayedValues()).indexOf(value));
        // NumberPicker.setValue does not notify the value-change listener, so the listener
        // registered by the dialog is called directly, as a swipe would trigger it.
        shadowOf(column).getOnValueChangeListener().onValueChange(column, old, column.getValue());
    }

    /**
     * Fills the list in depth-first order; views that are neither pickers nor groups add nothing.
     */
    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView findText(View view, String text) {
        // Matches on a substring of the text and only on shown views, so a hidden view with the
        // same text is passed over.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // The search does not descend into a NumberPicker, so the picker's own value text cannot
        // be returned as a match.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no shown TextView in the tree contains the text; the caller in
        // filterAndSearch waits on exactly this.
        return null;
    }
}
