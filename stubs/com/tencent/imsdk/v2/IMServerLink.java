package com.tencent.imsdk.v2;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Part of the Tencent IM SDK stand-in: the link to the IM service, which here is the app's backend
 * stand-in, at the API server that the app's settings name (assets/local_config.json,
 * serverConfig.data.apiServer). A message is sent by POST /im/send and kept there (an image's file
 * is put to the file server first); at login /im/login names the broker and /im/messages gives every
 * message of the user with its read state; what is sent to the user later is pushed over MQTT to the
 * topic im/USERID. Messages travel in the IM service's JSON form (MsgId, From_Account, To_Account or
 * GroupId, MsgTime, MsgBody of {MsgType, MsgContent}), the form the app reads the world chat's
 * history in. Calls run one at a time off the main thread.
 */
final class IMServerLink {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-stand-in-link");
        thread.setDaemon(true);
        return thread;
    });
    private String mApiServer;
    private MqttAsyncClient mMqtt;

    void init(Context context) {
        try (InputStream in = context.getAssets().open("local_config.json")) {
            mApiServer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("serverConfig").getJSONObject("data").getString("apiServer");
        } catch (IOException | JSONException e) {
            mApiServer = null;
        }
    }

    /** Runs the call off the main thread; done gets its data, or null with the error's text. */
    void call(String path, JSONObject body, Consumer<JSONObject> done, Consumer<String> failed) {
        mExecutor.execute(() -> {
            try {
                JSONObject data = post(path, body);
                LocalIMStore.get().post(() -> done.accept(data));
            } catch (IOException | JSONException e) {
                LocalIMStore.get().post(() -> failed.accept(String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * Subscribes to the user's topic on the broker /im/login names, then fetches the user's messages
     * (so none sent in between is missed).
     */
    void login(String userID, Consumer<JSONObject> pushed, Consumer<JSONObject> done, Consumer<String> failed) {
        mExecutor.execute(() -> {
            try {
                disconnect();
                JSONObject login = post("im/login", new JSONObject().put("userID", userID));
                mMqtt = new MqttAsyncClient(login.getString("broker"), "im-" + userID + "-" + UUID.randomUUID(), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                mMqtt.connect(options).waitForCompletion(10_000);
                mMqtt.subscribe("im/" + userID, 1, (topic, message) -> {
                    JSONObject json = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
                    LocalIMStore.get().post(() -> pushed.accept(json));
                }).waitForCompletion(10_000);
                JSONObject data = post("im/messages", new JSONObject().put("userID", userID));
                LocalIMStore.get().post(() -> done.accept(data));
            } catch (IOException | JSONException | MqttException e) {
                LocalIMStore.get().post(() -> failed.accept(String.valueOf(e.getMessage())));
            }
        });
    }

    void logout() {
        mExecutor.execute(this::disconnect);
    }

    private void disconnect() {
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

    /** Sends a message; an image's local file is put to the file server first and named by its URL. */
    void send(V2TIMMessage message, boolean onlineOnly, Consumer<JSONObject> done, Consumer<String> failed) {
        mExecutor.execute(() -> {
            try {
                String uploaded = null;
                V2TIMImageElem image = message.getImageElem();
                if (image != null && image.getPath() != null && new File(image.getPath()).isFile()) {
                    uploaded = mApiServer + "files/im/" + image.getImageList().get(0).getUUID();
                    put(uploaded, Files.readAllBytes(new File(image.getPath()).toPath()));
                }
                JSONObject data = post("im/send", toJson(message, uploaded).put("OnlineOnlyFlag", onlineOnly ? 1 : 0));
                LocalIMStore.get().post(() -> done.accept(data));
            } catch (IOException | JSONException e) {
                LocalIMStore.get().post(() -> failed.accept(String.valueOf(e.getMessage())));
            }
        });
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

    private static void put(String url, byte[] data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("upload: HTTP " + c.getResponseCode());
        }
    }

    // ---------------------------------------------------------------- the service's message form

    static JSONObject toJson(V2TIMMessage m, String imageUrl) throws JSONException {
        JSONObject content = new JSONObject();
        String type;
        switch (m.getElemType()) {
            case V2TIMElem.V2TIM_ELEM_TYPE_TEXT:
                type = "TIMTextElem";
                content.put("Text", m.getTextElem().getText());
                break;
            case V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM:
                type = "TIMCustomElem";
                byte[] data = m.getCustomElem().getData();
                // Custom and face data travel as UTF-8 text, so bytes that are not valid UTF-8
                // come back altered through fromJson; the IM SDK hands back the bytes as they were
                // set.
                content.put("Data", data == null ? "" : new String(data, StandardCharsets.UTF_8))
                        .put("Desc", m.getCustomElem().getDescription());
                break;
            case V2TIMElem.V2TIM_ELEM_TYPE_FACE:
                type = "TIMFaceElem";
                byte[] face = m.getFaceElem().getData();
                content.put("Index", m.getFaceElem().getIndex()).put("Data", face == null ? "" : new String(face, StandardCharsets.UTF_8));
                break;
            case V2TIMElem.V2TIM_ELEM_TYPE_IMAGE:
                type = "TIMImageElem";
                JSONArray images = new JSONArray();
                for (V2TIMImageElem.V2TIMImage image : m.getImageElem().getImageList()) {
                    int kind = image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE ? 2
                            : image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB ? 3 : 1;
                    images.put(new JSONObject().put("Type", kind).put("Size", image.getSize()).put("Width", image.getWidth())
                            .put("Height", image.getHeight()).put("URL", imageUrl != null ? imageUrl : image.getUrl()));
                }
                content.put("UUID", m.getImageElem().getImageList().isEmpty() ? "" : m.getImageElem().getImageList().get(0).getUUID())
                        .put("ImageInfoArray", images);
                break;
            default:
                // Sound, video, file, location and merged messages end here, so their send reaches
                // the failed callback; the IM SDK sends those element types.
                throw new JSONException("the stand-in sends no element of type " + m.getElemType());
        }
        return new JSONObject().put("MsgId", m.getMsgID()).put("From_Account", m.getSender())
                .put("To_Account", m.getUserID()).put("GroupId", m.getGroupID()).put("Random", m.getRandom())
                .put("CloudCustomData", m.getCloudCustomData())
                .put("MsgBody", new JSONArray().put(new JSONObject().put("MsgType", type).put("MsgContent", content)));
    }

    /** A message of the service's form as the SDK hands it out (sender, peer and time set; read state left). */
    static V2TIMMessage fromJson(JSONObject json) throws JSONException {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = json.getString("MsgId");
        m.sender = json.getString("From_Account");
        m.userID = json.isNull("To_Account") ? null : json.getString("To_Account");
        m.groupID = json.isNull("GroupId") ? null : json.getString("GroupId");
        m.timestamp = json.optLong("MsgTime");
        m.random = json.optLong("Random");
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (!json.isNull("CloudCustomData")) {
            m.setCloudCustomData(json.getString("CloudCustomData"));
        }
        // Only the first MsgBody entry is read, so a message with several elements keeps just its
        // first; the IM SDK keeps every element a message carries.
        JSONObject body = json.getJSONArray("MsgBody").getJSONObject(0);
        JSONObject content = body.getJSONObject("MsgContent");
        switch (body.getString("MsgType")) {
            case "TIMTextElem": {
                V2TIMTextElem elem = new V2TIMTextElem();
                elem.setText(content.optString("Text"));
                m.elem = elem;
                m.elemType = V2TIMElem.V2TIM_ELEM_TYPE_TEXT;
                break;
            }
            case "TIMCustomElem": {
                V2TIMCustomElem elem = new V2TIMCustomElem();
                elem.setData(content.optString("Data").getBytes(StandardCharsets.UTF_8));
                elem.setDescription(content.isNull("Desc") ? null : content.getString("Desc"));
                m.elem = elem;
                m.elemType = V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM;
                break;
            }
            case "TIMFaceElem": {
                V2TIMFaceElem elem = new V2TIMFaceElem();
                elem.setIndex(content.optInt("Index"));
                elem.setData(content.optString("Data").getBytes(StandardCharsets.UTF_8));
                m.elem = elem;
                m.elemType = V2TIMElem.V2TIM_ELEM_TYPE_FACE;
                break;
            }
            case "TIMImageElem": {
                V2TIMImageElem elem = new V2TIMImageElem();
                JSONArray images = content.getJSONArray("ImageInfoArray");
                for (int i = 0; i < images.length(); i++) {
                    JSONObject info = images.getJSONObject(i);
                    V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                    image.setUUID(content.optString("UUID"));
                    int kind = info.optInt("Type");
                    image.setType(kind == 2 ? V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE
                            : kind == 3 ? V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB : V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
                    image.setSize(info.optInt("Size"));
                    image.setWidth(info.optInt("Width"));
                    image.setHeight(info.optInt("Height"));
                    image.setUrl(info.optString("URL"));
                    elem.imageList.add(image);
                }
                m.elem = elem;
                m.elemType = V2TIMElem.V2TIM_ELEM_TYPE_IMAGE;
                break;
            }
            default:
                break;
        }
        return m;
    }
}
