package io.agora.rtc2;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the Agora RTC stand-in: channel presence, the part of the RTC service the app's code
 * rests on (no audio or video is carried). The presence service is the app's backend stand-in, at
 * the API server that the app's settings name (assets/local_config.json,
 * serverConfig.data.apiServer): POST /rtc/join makes a uid a member of a channel and answers the
 * broker and the channel's members, POST /rtc/leave ends the membership, and each change is pushed
 * over MQTT to the topic rtc/CHANNEL as {"uid","joined","video"}. The engine is told of every other
 * member that is there or comes later, and of each that leaves. Calls run one at a time off the main
 * thread.
 */
final class RtcPresenceLink {
    /** What the engine is told of the other members of its channel. */
    interface Listener {
        void onJoined(int uid, boolean video);

        void onLeft(int uid);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc-stand-in-link");
        thread.setDaemon(true);
        return thread;
    });
    private String mApiServer;
    private MqttAsyncClient mMqtt;
    /** The other members known, with whether each has video on. */
    private final Map<Integer, Boolean> mMembers = new HashMap<>();

    RtcPresenceLink(Context context) {
        try (InputStream in = context.getAssets().open("local_config.json")) {
            mApiServer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("serverConfig").getJSONObject("data").getString("apiServer");
        } catch (IOException | JSONException e) {
            mApiServer = null;
        }
    }

    /**
     * Joins the channel, listens to its topic, then joins again for the members (a join is kept
     * once, so none that comes in between is missed).
     */
    void join(String channel, int uid, boolean video, Listener listener) {
        mExecutor.execute(() -> {
            try {
                disconnect();
                JSONObject body = new JSONObject().put("channel", channel).put("uid", uid).put("video", video);
                String broker = post("rtc/join", body).getString("broker");
                mMqtt = new MqttAsyncClient(broker, "rtc-" + uid + "-" + UUID.randomUUID(), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                mMqtt.connect(options).waitForCompletion(10_000);
                mMqtt.subscribe("rtc/" + channel, 1, (topic, message) -> {
                    JSONObject change = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
                    mExecutor.execute(() -> update(uid, change, listener));
                }).waitForCompletion(10_000);
                JSONArray members = post("rtc/join", body).getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    update(uid, members.getJSONObject(i).put("joined", true), listener);
                }
            } catch (IOException | JSONException | MqttException e) {
                System.out.println("[rtc] presence not joined: " + e);
            }
        });
    }

    void leave(String channel, int uid) {
        mExecutor.execute(() -> {
            disconnect();
            try {
                post("rtc/leave", new JSONObject().put("channel", channel).put("uid", uid));
            } catch (IOException | JSONException e) {
                System.out.println("[rtc] presence not left: " + e);
            }
        });
    }

    private void update(int self, JSONObject change, Listener listener) {
        int uid = change.optInt("uid");
        if (uid == self) {
            return;
        }
        if (change.optBoolean("joined")) {
            if (!mMembers.containsKey(uid)) {
                mMembers.put(uid, change.optBoolean("video"));
                listener.onJoined(uid, change.optBoolean("video"));
            }
        } else if (mMembers.remove(uid) != null) {
            listener.onLeft(uid);
        }
    }

    private void disconnect() {
        mMembers.clear();
        if (mMqtt != null) {
            try {
                mMqtt.disconnectForcibly(1000);
                mMqtt.close();
            } catch (MqttException ignored) {
                // gone already
            }
            mMqtt = null;
        }
    }

    private JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        if (mApiServer == null) {
            throw new IOException("no API server in the app's settings");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(mApiServer + path).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException(path + ": HTTP " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject envelope = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (envelope.getInt("code") != 0) {
                throw new IOException(path + ": " + envelope.optString("message"));
            }
            JSONObject data = envelope.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        }
    }
}
