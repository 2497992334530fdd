/*
 * Walks one female user through the home, user, rank, task and moment screens under a paused main
 * looper. First it seeds another user with a moment, a photo, a visible level and a gift to her.
 * Each step clicks a view or calls RouterImpl; next then takes the newest started intent of the
 * wanted class and builds it, and waitText or waitFor poll the view tree while advancing the
 * looper. The three screen groups run in a fixed order because later ones rely on earlier effects:
 * the follow in userScreens completes the task claimed in homeScreens, and the filter applied
 * there hides the seeded user from the home list.
 */
package com.evdarex.sliao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.post;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.token;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.dynamic.DynamicTextDialog;
import com.evdarex.sliao.ui.home.rankList.RankListActivity;
import com.evdarex.sliao.ui.home.rankList.RankListRulerActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.evdarex.sliao.ui.user.UserBaseInformationActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.evdarex.sliao.ui.user.UserGuardianActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.UserMedalWallActivity;
import com.evdarex.sliao.ui.user.widget.ObtainMedalDialog;
import com.evdarex.sliao.ui.user.widget.UserLevelDialog;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The screens of home, rank lists, tasks, moments and user pages open from the program's start
 * against the stand-ins and show the data the backend stand-in returned.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreensTest {
    /**
     * Texts seeded on the backend and then searched for on screen; findText matches by
     * containment, so each must not appear inside unrelated labels.
     */
    private static final String OTHER_NAME = "小明";
    private static final String MOMENT_TEXT = "今天天气很好";
    private static final String MODIFY_TITLE = "编辑签名";
    private static final String MEDAL_NAME = "新人勋章";

    /**
     * One run from the start (the app's singletons, such as the voice SDK, are made once per
     * process): a female user logs in and meets another user, his moment and his photo.
     */
    @Test
    public void screensOpenFromTheStart() throws Exception {
        ScreenTestSession.start();
        // The other user is seeded before her login; the gift needs her user id, so it is sent
        // after the login.
        String token = seedUser(OTHER_NAME, 1);
        post(token, "/api/content/create", new JSONObject().put("type", 0).put("content", MOMENT_TEXT)
                .put("images", new JSONArray().put(new JSONObject().put("url", "upload/a.png").put("width", 200).put("height", 100))));
        post(token, "/api/user/photo/upload", new JSONArray().put("upload/p.png"));
        post(token, "/api/user/setting/show_level", new JSONObject().put("allow", true));
        long self = ScreenTestSession.login(randomPhone(), 0).getUserId();
        // he gives her a gift with the diamonds of his new-user bag: the rank lists count it
        post(token, "/api/hall/daily_activity/register/award", new JSONObject());
        post(token, "/api/hall/gift/shop", new JSONObject().put("userId", self).put("giftId", 1).put("num", 1));
        // MainActivity is built directly and made visible, so findText's isShown check can succeed
        // on its views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitText(main, OTHER_NAME);
        // a heartbeat from the home list: his row then offers a private letter, his page counts it
        Supplier<View> row = () -> itemOf(findText(main.getWindow().getDecorView(), OTHER_NAME));
        waitFor(() -> main.getString(R.string.app_home_title_heart).equals(
                ((TextView) row.get().findViewById(R.id.tv_btn_txt)).getText().toString()));
        // The button first reads as the heart label; after this click it must read as the private
        // letter label.
        click(row.get().findViewById(R.id.vw_btn_bg));
        waitFor(() -> main.getString(R.string.app_home_private_letter).equals(
                ((TextView) row.get().findViewById(R.id.tv_btn_txt)).getText().toString()));

        userScreens(main);
        homeScreens(main);
        momentScreens(main);
    }

    private void userScreens(MainActivity main) {
        // Opens the seeded user's page from his home row and checks each of its entry points in
        // turn; each child screen is only built and checked, and the user page stays the context
        // for the router calls below.
        click(itemOf(findText(main.getWindow().getDecorView(), OTHER_NAME)));
        UserHomeActivity home = next(UserHomeActivity.class);
        waitText(home, OTHER_NAME);
        // A heart count of 1 comes from the heartbeat sent from the home row.
        waitText(home, I18nUtil.formatString(home.getString(R.string.app_user_home_user_get_heart_num), 1));
        click(home, R.id.iv_wealth_level);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLevelDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(home, R.id.ll_user_base_info);
        waitText(next(UserBaseInformationActivity.class), OTHER_NAME);
        click(home, R.id.cl_dynamic);
        waitText(next(UserDynamicActivity.class), MOMENT_TEXT);
        click(home, R.id.ll_user_medal);
        waitText(next(UserMedalWallActivity.class), OTHER_NAME);
        click(home, R.id.tv_album_num);
        UserAlbumEditActivity albumEdit = next(UserAlbumEditActivity.class);
        waitText(albumEdit, OTHER_NAME);
        // The album lists load asynchronously, so both the edit screen's list and the page's own
        // album list are polled for children before the first photo is clicked.
        waitFor(() -> ((RecyclerView) albumEdit.findViewById(R.id.rv_album_img)).getChildCount() > 0);
        RecyclerView album = home.findViewById(R.id.rv_user_album);
        waitFor(() -> album.getChildCount() > 0);
        click(album.getChildAt(0));
        // The user id is read from the extra the page was started with, keyed by the class name
        // plus .userId, and it drives the like count and the router calls below.
        long userId = home.getIntent().getExtras().getLong(UserHomeActivity.class.getName() + ".userId");
        // a like of his photo is kept: its count, and the likes his media got
        CustomGPreviewActivity preview = next(CustomGPreviewActivity.class);
        TextView likes = preview.findViewById(R.id.tv_likes);
        // The like label must start at 0 and reach 1 after one tap; the repository count then
        // confirms the like was stored, not only shown.
        waitFor(() -> "0".equals(likes.getText().toString()));
        click(likes);
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals(1, ScreenTestSession.await(MoLiaoRepository.getInstance().getUserLikeCount(userId)).getCount());
        RouterImpl.getInstance().toReport(home, userId);
        next(ReportActivity.class);
        RouterImpl.getInstance().toUserGuardianActivity(home, userId);
        next(UserGuardianActivity.class);

        // the common screens: the friends to share with are the users one follows
        click(home, R.id.ll_focus);
        // The follow just made is what puts him on this share list, and later it completes the
        // follow task, so it must stay ahead of these calls.
        RouterImpl.getInstance().toSharePeople(home, 1, new ShareRoomBean());
        waitText(next(CommonShareFriendsActivity.class), OTHER_NAME);
        RouterImpl.getInstance().toTitleModifyActivity(home, 8, null, MODIFY_TITLE, null);
        // Only the title is checked on the modify screen; the other arguments are passed through
        // as given.
        waitText(next(CommonModifyActivity.class), MODIFY_TITLE);
        VideoPlayerBean video = new VideoPlayerBean();
        video.setUserId(userId);
        video.setUrl("upload/v.mp4");
        RouterImpl.getInstance().toVideoPlayerDetailedActivity(home, video);
        next(VideoPlayerDetailedActivity.class);
    }

    /**
     * Runs on the main screen after userScreens, so the follow made there is already recorded when
     * the task list loads.
     */
    private void homeScreens(MainActivity main) {
        // the greet panel of a female user: its intro dialog
        click(main, R.id.iv_greet_info);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoGreetIntroDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // starting to greet: the greet config asks for a real-person check she has not passed
        click(main, R.id.iv_greet_operate);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoGreetRestrictDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // a medal gotten (a notify of the broker) shows on the main screen
        MoLiaoRepository.getInstance().getEventBus().post(new MoLiaoMedalGottenEvent(
                new Gson().fromJson("{\"id\":1,\"name\":\"" + MEDAL_NAME + "\"}", ConfigBean.MedalBean.class)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ObtainMedalDialog
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MEDAL_NAME) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // the filter screen: its age picker, and a filter the home list applies
        click(main, R.id.ibtn_search);
        // The filter screen's intent is peeked before next consumes it, because receiveResult
        // needs that same intent to deliver the filter back to the main screen.
        Intent screenIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        RoomUserScreenActivity screen = next(RoomUserScreenActivity.class);
        waitText(screen, screen.getString(R.string.app_common_male));
        click(screen, R.id.ll_user_age);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The authentication row opens a dialog whose first title button is chosen before
        // confirming the filter.
        click(screen, R.id.ll_user_authentication);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_title1));
        click(screen, R.id.btn_confirm);
        shadowOf(main).receiveResult(screenIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Once the result is applied, the seeded user must vanish from the home list, which shows
        // the filter took effect.
        waitFor(() -> findText(main.getWindow().getDecorView(), OTHER_NAME) == null);

        // rank lists and their rules, tasks
        click(main, R.id.ibtn_rank);
        RankListActivity rank = next(RankListActivity.class);
        // The rank list opens on the wealth tab and must list him because of the gift sent at the
        // start.
        waitText(rank, rank.getString(R.string.app_home_rank_list_title_wealth));
        waitText(rank, OTHER_NAME);
        click(rank, R.id.iv_explain);
        next(RankListRulerActivity.class);
        click(main, R.id.gif_task_center);
        UserTaskActivity task = next(UserTaskActivity.class);
        waitText(task, task.getString(R.string.app_home_user_task));
        // the follow above completed a task: its reward is claimed through both dialogs
        waitText(task, "关注1位用户");
        // itemOf climbs from the task's text to its list row, and that row is what gets clicked.
        click(itemOf(findText(task.getWindow().getDecorView(), "关注1位用户")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserTaskObtainRewardDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // The success dialog is awaited rather than asserted at once like the first one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserTaskObtainRewardSuccessfulDialog);
    }

    private void momentScreens(MainActivity main) {
        // Opens the moments tab and works through the seeded moment's cover, comments and reply
        // dialog, then the release and voice-record screens.
        click(main, R.id.cl_party);
        waitText(main, MOMENT_TEXT);
        click(main, R.id.rrv_cover);
        next(DynamicGPreviewActivity.class);
        click(main, R.id.tv_comment);
        DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        waitText(detail, MOMENT_TEXT);
        click(detail, R.id.tv_user_reply);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DynamicTextDialog);
        // a comment sent with the Enter key (its key down and its key up) is sent once
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_modify_name);
        input.setText("说得真好");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        long momentId = detail.getIntent().getLongExtra(DynamicDetailActivity.EXT_MOMENT_ID, 0);
        // The count is fetched from the repository, not read from the screen, so it reflects what
        // the backend kept.
        Supplier<Integer> comments = () -> ScreenTestSession.await(
                MomentsRepository.getInstance().getCommentAndReplyList(momentId, null, 20)).getComments().size();
        // Once the first comment shows, another second of looper time runs before the count is
        // asserted, so a second send from the key-up event would have had time to arrive.
        waitFor(() -> comments.get() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, (int) comments.get());

        click(main, R.id.iv_create_dynamic);
        DynamicReleaseActivity release = next(DynamicReleaseActivity.class);
        click(release, R.id.ibtn_voice);
        next(DynamicRecordVoiceActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Another account, made straight on the stand-in: the users the screens list. Returns its token. */
    static String seedUser(String name, int gender) throws Exception {
        // Each call creates a fresh account from a random phone through token and renames it with
        // the given gender; only its token is returned.
        String token = token(randomPhone());
        post(token, "/api/user/mine/updateUserInfo", new JSONObject().put("nickName", name).put("gender", gender));
        return token;
    }

    static String randomPhone() {
        // Always eleven digits: 138 followed by the random number zero-padded to eight places, so
        // 4567 gives 13800004567.
        return "138" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /**
     * Like ScreenTestSession.waitFor, but the main looper's clock goes on with real time, so that
     * delayed work (the lists' auto refresh) runs.
     */
    static void waitFor(BooleanSupplier condition) {
        // Each turn advances the main looper 50 ms, checks the condition, then sleeps 20 ms of
        // real time, so the looper clock runs ahead of wall time; the deadline is 15 seconds of
        // wall time.
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so a condition that holds on
            // the last turn still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list row that holds the view. */
    static View itemOf(View view) {
        // The view must sit inside a RecyclerView; the loop has no other stop, and it returns the
        // direct child of that list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        // performClick returns false when no click listener ran, which fails the test. waitFor(()
        // -> true) then advances the looper once by 50 ms, and a further second lets delayed
        // handlers run.
        assertTrue(view.performClick());
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void waitText(Activity activity, String text) {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    /** Builds the activity the app started last of this class, from its intent. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent;
        // Drains started intents in order, discarding those of other classes, until one targets
        // cls; if the queue runs out first, assertNotNull fails with the class name.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(cls.getName() + " not started", intent);
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        // The found intent builds the activity, takes it through setup and makes it visible, then
        // one looper turn runs its posted work.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        waitFor(() -> true);
        return activity;
    }

    static TextView findText(View view, String text) {
        // A depth-first search that returns the first shown TextView whose text contains the
        // target, so a longer label holding the same words also matches; hidden views are skipped,
        // which is how the test detects that a row is gone.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
