/*
 * Wraps one MqttAndroidClient whose connect settings are stored by connect and used by
 * connectInternal. connectInternal builds the client, and its callbacks report the first connect
 * result once to an MQTTConnectListener, then drop that listener. Subscriptions are recorded in
 * mWrappers and replayed on every connection, including automatic reconnects; they are sent to the
 * broker at once only while mCanSubscribe is true. Incoming messages become events on the
 * inherited event bus, with two $SYS topics parsed by Gson into token notices. After a lost
 * connection a repeating task retries for ten minutes, and its future is kept in a static map
 * keyed by client id.
 */
package com.evdarex.datacenter.mqtt;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.aliyun.aliyunface.utils.StringUtil;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.notify.SYSTokenExpireNotify;
import com.evdarex.datacenter.notify.SYSTokenInvalidNotify;

import info.mqtt.android.service.MqttAndroidClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MQTTClient extends EventDispatcher {
    /**
     * 只读
     */
    public static final String TOPIC_TYPE_READ = "R";
    /**
     * 只写
     */
    public static final String TOPIC_TYPE_WRITE = "W";
    /**
     * 可读写
     */
    public static final String TOPIC_TYPE_READ_WRITE = "RW";

    private static final String TAG = MQTTClient.class.getSimpleName();

    /**
     * Static, so shared by every instance; maps a client id to its reconnect task, and holds at
     * most one entry per id because connectionLost cancels the old entry before putting a new one.
     */
    private static HashMap<String, ScheduledFuture<?>> futureHashMap = new HashMap<>();

    /**
     * Source retention means lint checks the strings but nothing checks them at runtime; this
     * class stores the type in TopicInfo and never reads it.
     */
    @StringDef({
            TOPIC_TYPE_READ,
            TOPIC_TYPE_WRITE,
            TOPIC_TYPE_READ_WRITE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicType {
    }

    /**
     * Codes handed to onFailed: FAILED from a connect failure, CANCEL from destroy,
     * CONNECTION_ALREADY_EXIST when a client already exists; success goes through onSuccess
     * instead.
     */
    public static final int CONNECT_CODE_OK = 0;
    public static final int CONNECT_CODE_FAILED = 1;
    public static final int CONNECT_CODE_CANCEL = 2;
    public static final int CONNECT_CODE_CONNECTION_ALREADY_EXIST = 3;

    @IntDef({
            CONNECT_CODE_OK,
            CONNECT_CODE_FAILED,
            CONNECT_CODE_CANCEL,
            CONNECT_CODE_CONNECTION_ALREADY_EXIST
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectCode {
    }

    /**
     * Keeps each topic with its own listener, so the replay in connectComplete reports to the
     * listener that subscribe was given.
     */
    private static final class TopicListenerWrapper {
        private final TopicInfo mTopicInfo;
        private final IMqttActionListener mListener;

        private TopicListenerWrapper(TopicInfo topicInfo, IMqttActionListener listener) {
            mTopicInfo = topicInfo;
            mListener = listener;
        }
    }

    /**
     * Every stored-callback path nulls mCallback before calling it, so one connect attempt reports
     * here at most once.
     */
    public interface MQTTConnectListener {
        void onSuccess();

        void onFailed(@ConnectCode int code, String message);
    }

    /**
     * mClientLock guards mClient, mTopicLock guards mWrappers and mCanSubscribe; destroy and
     * connectComplete take them in the same order, client lock first.
     */
    private final Object mClientLock = new Object();
    private final Object mTopicLock = new Object();

    private String mServerURI;
    private String mClientId;
    private String mUsername;
    private String mPassword;
    private String mToken;
    private long mExpireTime;
    private boolean mCleanSession;
    private MQTTConnectListener mCallback;
    private MqttAndroidClient mClient;
    /**
     * Kept in insertion order with duplicates allowed; entries stay across disconnects and are
     * removed only by unsubscribe.
     */
    private final List<TopicListenerWrapper> mWrappers = new ArrayList<>();
    /**
     * True from connectComplete until connectionLost or destroy; while false, subscribe and
     * unsubscribe only change the list.
     */
    private boolean mCanSubscribe;

    public MQTTClient() {
    }

    /**
     * Passes a null port, so the URI falls back to 1883.
     */
    public void connect(String serverURI,
                        String clientId,
                        String username,
                        String password,
                        boolean cleanSession,
                        String token,
                        long expireTime,
                        MQTTConnectListener callback) {
        connect(serverURI, null, clientId, username, password, cleanSession, token, expireTime, callback);
    }

    public void connect(String serverURI,
                        String port,
                        String clientId,
                        String username,
                        String password,
                        boolean cleanSession,
                        String token,
                        long expireTime,
                        MQTTConnectListener callback) {
        // Only the existence check runs under the lock; the fields below are written after it is
        // released.
        synchronized (mClientLock) {
            if (mClient != null) {
                if (callback != null) {
                    callback.onFailed(CONNECT_CODE_CONNECTION_ALREADY_EXIST, "Already connected");
                }
                return;
            }
        }
        mServerURI = "tcp://" + serverURI + ":" + (StringUtil.isNullorEmpty(port) ? "1883" : port);
        mClientId = clientId;
        mUsername = username;
        mToken = token;
        mExpireTime = expireTime;
        mCallback = callback;
        mPassword = password;
        mCleanSession = cleanSession;
        // Returns before the connection exists; the result arrives later through the client
        // callback or the connect listener.
        connectInternal();
    }

    /**
     * Does nothing when no client exists, so repeated calls are harmless.
     */
    public void destroy() {
        synchronized (mClientLock) {
            synchronized (mTopicLock) {
                MqttAndroidClient client = mClient;
                if (client == null) {
                    return;
                }

                MQTTConnectListener callback = mCallback;

                // Nulling mCallback first stops a later connectComplete from also calling
                // onSuccess after the cancel is reported.
                mClient = null;
                mCallback = null;

                client.unregisterResources();
                client.disconnect();
                if (callback != null) {
                    // CANCEL is reported only while the first connect result is still pending,
                    // since both result paths clear mCallback.
                    callback.onFailed(CONNECT_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_mqtt_connect_canceled));
                }

                mCanSubscribe = false;

                return;
            }
        }
    }

    /**
     * Always recorded, so the topic is replayed after each connect; it is sent now only if a
     * connection has completed.
     */
    public void subscribe(TopicInfo topic, IMqttActionListener listener) {
        synchronized (mTopicLock) {
            mWrappers.add(new TopicListenerWrapper(topic, listener));
            if (mCanSubscribe) {
                mClient.subscribe(topic.getTopic(), topic.getQos(), null, listener);
            }
        }
    }

    /**
     * Removes only the first wrapper whose mTopic equals topic; the broker is told only when
     * connected and a match was found, otherwise the topic is just left out of later replays.
     */
    public void unsubscribe(String topic) {
        synchronized (mTopicLock) {
            TopicListenerWrapper wrapper = null;

            int size = mWrappers.size();
            for (int i = 0; i < size; i++) {
                if (mWrappers.get(i).mTopicInfo.mTopic.equals(topic)) {
                    wrapper = mWrappers.remove(i);
                    break;
                }
            }

            if (mCanSubscribe) {
                if (wrapper != null) {
                    // 匹配到 list 中的列表
                    mClient.unsubscribe(topic);
                }
            }
        }
    }

    /**
     * Reads mClient once into a local so a concurrent destroy cannot null it mid-call; callback
     * must be non-null, since it is called when no client exists. Messages are published with
     * retain off.
     */
    public void send(String topic, String data, int qos, IMqttActionListener callback) {
        MqttAndroidClient client = mClient;
        if (client == null) {
            callback.onFailure(null, new Exception("MQTT client not exist."));
            return;
        }

        client.publish(topic, data.getBytes(), qos, false, null, callback);
    }

    private void connectInternal() {
        synchronized (mClientLock) {
            mClient = new MqttAndroidClient(Utils.getApp(), mServerURI, mClientId);
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // reconnect is false only for the first connection, so automatic reconnects
                    // never call onSuccess a second time.
                    if (!reconnect) {
                        MQTTConnectListener callback = mCallback;
                        mCallback = null;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    // Runs for the first connection and for every reconnect, replaying all
                    // recorded subscriptions so they hold even when the broker kept no session.
                    synchronized (mClientLock) {
                        MqttAndroidClient client = mClient;
                        if (client != null) {
                            synchronized (mTopicLock) {
                                mCanSubscribe = true;
                                for (TopicListenerWrapper wrapper : mWrappers) {
                                    mClient.subscribe(wrapper.mTopicInfo.getTopic(), wrapper.mTopicInfo.getQos(), null, wrapper.mListener);
                                }
                            }
                        }
                    }
                }

                // Runs alongside Paho's automatic reconnect, which connectInternal also enables.
                @Override
                public void connectionLost(Throwable cause) {
                    // 这里是尝试重连入口
                    mCanSubscribe = false;
                    ScheduledExecutorService service = CommonUtil.getScheduledExecutorService();
                    final long time = System.currentTimeMillis();
                    // Clears any earlier task for this id, so only one retry loop runs per client.
                    cancelScheduled(mClient.getClientId());

                    // First run 5 s after the loss, then every 5 s; a run that sleeps 10 s delays
                    // the next, because runs of one fixed-rate task never overlap.
                    ScheduledFuture<?> future = service.scheduleAtFixedRate(() -> {

                        // 60 * 1000 * 10 = 600000 ms, so the task cancels itself ten minutes after
                        // the loss.
                        if (System.currentTimeMillis() - time > 60 * 1000 * 10 /* 十分钟后停止 */) {
                            cancelScheduled(futureHashMap.get(mClient.getClientId()));
                            return;
                        }

                        if (!mClient.isConnected()) {
                            try {
                                TimeUnit.SECONDS.sleep(10);
                                Log.w("mqtt", "mqtt正在尝试重连~");
                                mClient.reconnect();
                                // Stops the task once connected; otherwise the next run tries
                                // again.
                                if (mClient.isConnected()) {
                                    mCanSubscribe = true;
                                    cancelScheduled(futureHashMap.get(mClient.getClientId()));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (MqttException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5, 5, TimeUnit.SECONDS);

                    // The future is stored after scheduling; the first run is at least 5 s away,
                    // so the entry is normally in place before any run reads it.
                    String clientId = mClient.getClientId();
                    futureHashMap.put(clientId, future);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onMessageArrived(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });

            // Automatic reconnect is on; mPassword must be non-null because toCharArray is called
            // on it.
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(mCleanSession);
            options.setUserName(mUsername);
            options.setPassword(mPassword.toCharArray());
            // onSuccess is empty because connectComplete already reports success and replays the
            // topics.
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect failure", exception);
                    MQTTConnectListener callback = mCallback;
                    mCallback = null;
                    if (callback != null) {
                        callback.onFailed(CONNECT_CODE_FAILED, exception.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * cancel(true) interrupts a run that is sleeping, which lands in its InterruptedException
     * catch; the map entry removed is always the one for the current mClient id, whatever future
     * was passed.
     */
    private void cancelScheduled(ScheduledFuture<?> future) {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        futureHashMap.remove(mClient.getClientId());
    }

    private void cancelScheduled(String ClientId) {
        cancelScheduled(futureHashMap.get(ClientId));
    }

    /**
     * Payload text comes from MqttMessage.toString; every other topic loses at most one trailing
     * slash, so "a/b/" becomes "a/b" and "a//" becomes "a/".
     */
    private void onMessageArrived(String topic, MqttMessage message) {
        if (topic.equals("$SYS/tokenExpireNotice")) {
            // token 过期通知
            getEventBus().post(new Gson().fromJson(message.toString(), SYSTokenExpireNotify.class));
        } else if (topic.equals("$SYS/tokenInvalidNotice")) {
            // token 无效通知
            getEventBus().post(new Gson().fromJson(message.toString(), SYSTokenInvalidNotify.class));
        } else {
            // 过滤一下最后的"/"
            String topicInner = topic.lastIndexOf("/") == topic.length() - 1 ? topic.substring(0, topic.length() - 1) : topic;
            MQTTEvent mqttEvent = new MQTTEvent(topicInner, message.toString());
            getEventBus().post(mqttEvent);
        }
    }

    /**
     * MQTT topic 信息
     **/
    public static final class TopicInfo {
        /**
         * Immutable; unsubscribe reads mTopic directly rather than through getTopic.
         */
        private final String mTopic;
        private final String mType;
        private final int mQos;

        /**
         * @param topic MQTT topic
         * @param type  topic 类型. {@link TopicType}
         * @param qos   Quality of Service 0 - 最多一次, 1 - 至少一次, 2 - 仅一次
         */
        public TopicInfo(String topic, @TopicType String type, int qos) {
            mTopic = topic;
            mType = type;
            mQos = qos;
        }

        public String getTopic() {
            return mTopic;
        }

        public String getType() {
            return mType;
        }

        public int getQos() {
            return mQos;
        }
    }
}
