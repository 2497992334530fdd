package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Replacement for the Android MQTT client (info.mqtt.android, not served): the calls the app makes,
 * handed on to the served Paho {@link MqttAsyncClient}, which does the real connect, subscribe,
 * publish and delivery. As with the Android client, the callback and the action listeners are
 * called on the main thread, and nothing more is called after {@link #unregisterResources()}.
 */
public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MqttAsyncClient mClient;
    private volatile boolean mRegistered = true;

    /**
     * The context is not used in this stub, while the Android client binds to its MQTT service
     * through it.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            mClient = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getClientId() {
        return mClient.getClientId();
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }

    public void setCallback(MqttCallback callback) {
        mClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (callback instanceof MqttCallbackExtended) {
                    post(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                post(() -> {
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        Log.e(TAG, "messageArrived failed", e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                post(() -> callback.deliveryComplete(token));
            }
        });
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        try {
            return mClient.connect(options, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public void reconnect() throws MqttException {
        mClient.reconnect();
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        try {
            return mClient.subscribe(topic, qos, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public IMqttToken unsubscribe(String topic) {
        try {
            return mClient.unsubscribe(topic);
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe " + topic + " failed", e);
            return null;
        }
    }

    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained, Object userContext, IMqttActionListener callback) {
        try {
            return mClient.publish(topic, payload, qos, retained, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    /**
     * Disconnects, then frees the client's threads; a client that is not connected is freed at
     * once.
     */
    public void disconnect() {
        // In this stub, a disconnect always ends in close(true), and Paho refuses to connect a
        // client once it is closed, so this object can't connect again. The Android client can
        // connect anew after a disconnect.
        try {
            mClient.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    close();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    close();
                }
            });
        } catch (MqttException e) {
            close();
        }
    }

    public void unregisterResources() {
        mRegistered = false;
    }

    private void close() {
        try {
            mClient.close(true);
        } catch (MqttException e) {
            Log.w(TAG, "close failed", e);
        }
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                post(() -> listener.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                post(() -> listener.onFailure(asyncActionToken, exception));
            }
        };
    }

    private void fail(IMqttActionListener listener, MqttException e) {
        if (listener != null) {
            post(() -> listener.onFailure(null, e));
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(() -> {
            if (mRegistered) {
                runnable.run();
            }
        });
    }
}
