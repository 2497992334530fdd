/*
 * Drives one host account through both checks of the verification centre, then visits the screens
 * the checks should open, all in one Robolectric test that shares one session and one main screen.
 * Each screen is opened from the one before it through MineScreensSupport.open, so screens stack
 * as the app would stack them, and every wait moves the main looper on. The order matters: the
 * test asserts the passed state of the real-person check before it starts the real-name check, and
 * visits the other screens only after both. The backend's certify type is switched to manual for
 * the last step and switched back in a finally block.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.MineScreensSupport.backendTest;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.passRealPerson;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.settle;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A host passes the real-person check (the face stand-in) and the real-name check (a valid ID
 * number and both photos) from the verification centre; the screens that ask for them then open
 * for her. A malformed ID number is refused, and the manual real-person path opens when the
 * backend says it is the way.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyScreensTest {
    @Test
    public void hostPassesTheChecks() throws Exception {
        Activity from = ScreenTestSession.start();
        // Gender 0 is the value the other tests use for hosts. The account keeps that role for the
        // whole test.
        ScreenTestSession.login(newPhone(), 0);
        RouterImpl router = RouterImpl.getInstance();
        // toMain with true opens the main screen. It stays open and is the parent of most later
        // screens here.
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);

        // the real-person check through the face stand-in closes its screen; the state reads passed
        passRealPerson(main);
        // Reopening the real-person screen after passing shows a CommonTipDialog carrying the
        // passed text, which is how the passed state is read here. The screen is then finished so
        // it does not sit under later screens.
        MyRealAuthenticationActivity again = open(main, a -> router.toMyRealAuthenticationActivity(a), MyRealAuthenticationActivity.class);
        waitText(waitDialog(CommonTipDialog.class), "已通过");
        again.finish();

        // the real-name check: a malformed ID number is refused, a valid one with both photos passes
        MyAuthenticationActivity centre = open(main, a -> click(a, R.id.ll_authentication), MyAuthenticationActivity.class);
        // The centre loads its state after it opens, so the test waits for the real-person tick
        // before asserting that the button starting that check is hidden.
        waitFor(() -> centre.findViewById(R.id.iv_real_authentication_ok).isShown());
        assertFalse(centre.findViewById(R.id.btn_to_real_authentication).isShown());
        // Both ID photo slots are filled through the picker before the name and number are typed,
        // so every press of next sends a complete form. Only the number changes between the three
        // attempts.
        AuthenticationActivity realName = open(centre, a -> click(a, R.id.btn_authentication), AuthenticationActivity.class);
        pickPhoto(realName, R.id.iv_add_id_img1);
        pickPhoto(realName, R.id.iv_add_id_img2);
        ((EditText) realName.findViewById(R.id.et_real_name)).setText("张小花");
        ((EditText) realName.findViewById(R.id.et_certificates_num)).setText("110105194913310021");
        click(realName, R.id.btn_next);
        // The first number is refused with the app's own input-right-id string as a toast. The
        // toast is read straight after the click's settle, without waiting.
        assertEquals(realName.getString(R.string.app_authentication_input_right_id), ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.et_certificates_num)).setText("110105194912310021"); // a wrong check digit
        Thread.sleep(1000); // (taps less than a second apart count as one)
        click(realName, R.id.btn_next);
        // The second refusal arrives as a toast that is waited for rather than read at once, and
        // the screen must still be open afterwards.
        waitFor(() -> "身份证号码或姓名有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(realName.isFinishing());
        ((EditText) realName.findViewById(R.id.et_certificates_num)).setText("11010519491231002X");
        Thread.sleep(1000);
        click(realName, R.id.btn_next);
        // Finishing the real-name screen marks success. The centre is then opened afresh from main
        // so it reloads, showing the certified icon with the certify button hidden.
        waitFor(realName::isFinishing);
        MyAuthenticationActivity certified = open(main, a -> click(a, R.id.ll_authentication), MyAuthenticationActivity.class);
        waitFor(() -> certified.findViewById(R.id.iv_authentication).isShown());
        assertFalse(certified.findViewById(R.id.btn_authentication).isShown());

        // what the checks open: the price rows, the WeChat setting, image greetings, a video for the profile
        SettingActivity setting = open(main, a -> click(a, R.id.ll_setting), SettingActivity.class);
        RechargeSettingActivity prices = open(setting, a -> click(a, R.id.ll_charge_setting), RechargeSettingActivity.class);
        // The detail price rows of the recharge settings are expected to be visible once both
        // checks have passed.
        assertEquals(View.VISIBLE, prices.findViewById(R.id.ll_detail_setting).getVisibility());
        open(prices, a -> click(a, R.id.ll_wechat_price), WechatSettingActivity.class);
        GreetSettingActivity greet = open(prices, a -> click(a, R.id.ll_greet), GreetSettingActivity.class);
        ((RadioButton) greet.findViewById(R.id.rb_image)).setChecked(true);
        // The image greeting list is a fragment that shows up after the radio switch, so its add
        // button is looked up again on every pass of the wait. The one-slot array lets the lambda
        // hand the view out.
        View[] add = new View[1];
        waitFor(() -> {
            for (Fragment f : greet.getSupportFragmentManager().getFragments()) {
                if (f instanceof GreetSettingImageFragment && f.getView() != null) {
                    add[0] = f.getView().findViewById(R.id.btn_add);
                }
            }
            return add[0] != null && add[0].isShown();
        });
        // One extra settle after the button first shows lets the list's pending posts run before
        // the tap.
        settle();
        click(add[0]);
        assertNotNull(shadowOf(greet).getNextStartedActivityForResult()); // the picker, not the check's dialog
        // The profile editor is opened from the start activity through the router. Its
        // personality-video row must show and must lead to the upload screen.
        EditInformationActivity edit = open(from, router::toUserEditInformation, EditInformationActivity.class);
        waitFor(() -> edit.findViewById(R.id.cl_personality_video).isShown());
        open(edit, a -> click(a, R.id.cl_personality_video), UserUploadVideoActivity.class);

        // the manual real-person path stays open while the backend says checks are manual
        backendTest("/test/certify_type?type=1&artificial=true");
        // The manual route is switched on only for this step. The finally block switches it back
        // even when the assertion fails, so the backend is left as it was found.
        try {
            MyRealRGAuthenticationActivity manual = open(from, router::toRgAuthentication, MyRealRGAuthenticationActivity.class);
            // settle runs the screen's first loads for about 400 ms before isFinishing is checked.
            // A screen that closes itself after its first answer would therefore be caught.
            settle();
            assertFalse(manual.isFinishing());
        } finally {
            backendTest("/test/certify_type?type=1&artificial=false");
        }
    }

    /** Taps a photo slot and answers the picture picker with a photo made here. */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        // The PNG goes into the screen's cache directory under a name built from the slot id, so
        // the two slots get separate files. Its 64 by 40 size matches the width and height set on
        // the media.
        File file = new File(screen.getCacheDir(), "id" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setWidth(64);
        media.setHeight(40);
        media.setMimeType("image/png");
        // The slot is clicked only after the file exists. The started picker intent is then
        // answered through Robolectric's shadow with RESULT_OK and a one-item list packed by
        // PictureSelector.putIntentResult.
        click(screen, slot);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // settle lets the screen take in the returned photo before the next slot is tapped.
        settle();
    }
}
