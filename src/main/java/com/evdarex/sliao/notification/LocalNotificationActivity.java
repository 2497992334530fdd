/*
 * Acts as a screen-less entry point for taps on local notifications. The static factories build an
 * Intent that carries a type code and, for order and call payloads, a JSON string that pairs the
 * data with the id of the user signed in when the intent was built. On start, onCreate decodes the
 * extras and passes the payload to the matching LocalNotificationHandler method. It then finishes
 * at once, and the handler decides whether to act now or hold the payload until login.
 */
package com.evdarex.sliao.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.uikit.activity.BaseActivity;

public class LocalNotificationActivity extends BaseActivity {
    /**
     * Extras keys written by the factories and read in handleNotificationData; both sides must use
     * the same keys or a tap decodes as nothing.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * Type codes shared by the factories and handleNotificationData; TYPE_NORMAL has no case
     * there, so a normal intent only opens and closes the activity.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_RECOMMEND_CALL_ORDER_RECEIVED = 1;
    private static final int TYPE_CALL_ORDER_RECEIVED = 2;
    private static final int TYPE_RECOMMEND_VIDEO_CALL = 3;

    public static Intent createNormalIntent(Context context) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_NORMAL);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createRecommendCallOrderReceivedIntent(Context context, MoLiaoRecommendCallOrderReceivedEvent order) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_RECOMMEND_CALL_ORDER_RECEIVED);
        RecommendCallOrderReceivedNotificationData data = new RecommendCallOrderReceivedNotificationData();
        TUser user = SelfRepository
            .getInstance()
            .getSelfUserInfoFromLocal();
        // With no stored local user the id is -1, so the handler acts only if the user signed in
        // at tap time also has id -1.
        data.setUserId(user == null ? -1 : user.getUserId());
        data.setOrder(order);
        // The payload travels as a JSON string, so the data classes need no Parcelable or
        // Serializable support; handleNotificationData parses it back with the same class.
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same steps as the recommend-order factory, differing only in type code and data class; the
     * video-call factory below follows the pattern too.
     */
    public static Intent createCallOrderReceivedIntent(Context context, MoLiaoCallOrderReceivedEvent order) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_CALL_ORDER_RECEIVED);
        CallOrderReceivedNotificationData data = new CallOrderReceivedNotificationData();
        TUser user = SelfRepository
            .getInstance()
            .getSelfUserInfoFromLocal();
        data.setUserId(user == null ? -1 : user.getUserId());
        data.setOrder(order);
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createRecommendVideoCallIntent(Context context, MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_RECOMMEND_VIDEO_CALL);
        RecommendVideoCallNotificationData data = new RecommendVideoCallNotificationData();
        TUser user = SelfRepository
            .getInstance()
            .getSelfUserInfoFromLocal();
        data.setUserId(user == null ? -1 : user.getUserId());
        data.setOrder(order);
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationData();
        // Handling runs once per creation, then the activity closes so no empty screen stays
        // visible; finish is skipped if the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    private void handleNotificationData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // A missing type reads as -1 and, like TYPE_NORMAL, falls to the default branch with
        // nothing dispatched.
        int type = bundle.getInt(KEY_TYPE, -1);
        switch (type) {
            case TYPE_RECOMMEND_CALL_ORDER_RECEIVED: {
                String json = bundle.getString(KEY_DATA);
                // A missing payload ends handling quietly; onCreate still finishes the activity
                // afterwards.
                if (json == null) {
                    return;
                }
                Gson gson = new Gson();
                // Gson rebuilds the object, nested order event included, from the string written
                // by createRecommendCallOrderReceivedIntent.
                RecommendCallOrderReceivedNotificationData data = gson.fromJson(json, RecommendCallOrderReceivedNotificationData.class);
                LocalNotificationHandler
                    .getInstance()
                    .handleRecommendCallOrder(data);
                break;
            }
            case TYPE_CALL_ORDER_RECEIVED: {
                String json = bundle.getString(KEY_DATA);
                if (json == null) {
                    return;
                }
                Gson gson = new Gson();
                CallOrderReceivedNotificationData data = gson.fromJson(json, CallOrderReceivedNotificationData.class);
                LocalNotificationHandler
                    .getInstance()
                    .handleCallOrder(data);
                break;
            }
            case TYPE_RECOMMEND_VIDEO_CALL: {
                String json = bundle.getString(KEY_DATA);
                if (json == null) {
                    return;
                }
                Gson gson = new Gson();
                RecommendVideoCallNotificationData data = gson.fromJson(json, RecommendVideoCallNotificationData.class);
                LocalNotificationHandler
                    .getInstance()
                    .handleRecommendVideoCall(data);
                break;
            }
            default:
                break;
        }
    }
}
