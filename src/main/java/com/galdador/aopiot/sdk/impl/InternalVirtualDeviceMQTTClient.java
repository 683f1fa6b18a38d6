/*
 * Wraps one AndroidMQTTClient per device id and passes itself to it as the ActionsListener, so the
 * wrapped client can call back here for login state, client construction, connect options and
 * credential refresh, while publish, subscribe and callback registration are forwarded to it.
 * Instances are kept in a static map keyed by device id and guarded by LOCK. The access token is
 * copied from device info when a client is built and then used as the MQTT password, so
 * createClient or createWssClient has to run before getMqttConnectOptions.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class InternalVirtualDeviceMQTTClient
    implements AndroidMQTTClient.ActionsListener {
  private static final String TAG = InternalVirtualDeviceMQTTClient.class.getSimpleName();
  /**
   * Live clients keyed by device id; read and written only inside synchronized (LOCK).
   */
  private static final Map<String, InternalVirtualDeviceMQTTClient> sClients = new HashMap<>();
  private static final Object LOCK = new Object();

  /**
   * Keep-alive in seconds, applied only when getMqttConnectOptions is the first to build the
   * options.
   */
  private static final int DEFAULT_KEEP_ALIVE = 50;

  private String mDeviceBeingId;
  private AndroidMQTTClient mAndroidMQTTClient;
  private InternalBeingManagementApi mInternalBeingManagementApi;

  /**
   * Built lazily by whichever of getMqttConnectOptions or setKeepAlive runs first, then reused, so
   * a keep-alive set earlier is kept.
   */
  private MqttConnectOptions mConnOpts;
  /**
   * Copied from device info by createClient, createWssClient or updateConnectionOptions and sent
   * as the MQTT password.
   */
  private String mAccessToken;

  /**
   * Returns the cached client for this id or creates and caches one. A client built while no user
   * is logged in has null internals and is returned without being cached, so a later call can
   * build a working one.
   */
  public static InternalVirtualDeviceMQTTClient getInstance(Context context, String deviceBeingId) {
    synchronized (LOCK) {
      InternalVirtualDeviceMQTTClient client;
      if (sClients.containsKey(deviceBeingId)) {
        client = sClients.get(deviceBeingId);
      } else {
        client = new InternalVirtualDeviceMQTTClient(context, deviceBeingId);
        if (client.mAndroidMQTTClient != null) {
          sClients.put(deviceBeingId, client);
        }
      }

      return client;
    }
  }

  /**
   * Returns before any field is set when the being-management API reports no logged-in user;
   * getInstance checks mAndroidMQTTClient for null to tell this case apart.
   */
  private InternalVirtualDeviceMQTTClient(Context context, String deviceBeingId) {
    AopIotBeingManagementApiImpl beingManagementApiImpl = new AopIotBeingManagementApiImpl(context);
    if (!beingManagementApiImpl.aopIotIsUserLoggedIn()) {
      return;
    }

    mInternalBeingManagementApi = new InternalBeingManagementApi(context);
    mAndroidMQTTClient = new AndroidMQTTClient(context, this);
    mDeviceBeingId = deviceBeingId;
  }

  /**
   * Removes the registry entry under LOCK, in step with getInstance on other threads.
   */
  public void disconnect() {
    // Only the map update needs the lock, so the wrapped client is disconnected first, outside it.
    mAndroidMQTTClient.disconnect();
    synchronized (LOCK) {
      sClients.remove(mDeviceBeingId);
    }
  }

  /**
   * Closes the wrapped client but leaves the registry entry; only disconnect removes it.
   */
  public void close() {
    mAndroidMQTTClient.close();
  }

  public boolean publish(String topic, String message) {
    return mAndroidMQTTClient.publish(topic, message);
  }

  public boolean publish(String topic, String message, int qos, boolean retained) {
    return mAndroidMQTTClient.publish(topic, message, qos, retained);
  }

  public void unsubscribe(String topic) {
    mAndroidMQTTClient.unsubscribe(topic);
  }

  public boolean subscribe(String topic) {
    return mAndroidMQTTClient.subscribe(topic);
  }

  public boolean subscribe(String topic, int qos) {
    return mAndroidMQTTClient.subscribe(topic, qos);
  }

  void registerCb(AndroidMQTTClient.AndroidMQTTClientCb AndroidMQTTClientCb) {
    mAndroidMQTTClient.registerCb(AndroidMQTTClientCb);
  }

  void unregisterCb(AndroidMQTTClient.AndroidMQTTClientCb AndroidMQTTClientCb) {
    mAndroidMQTTClient.unregisterCb(AndroidMQTTClientCb);
  }

  /**
   * Logged in only when device info exists and sessionNum is positive; missing info or a
   * sessionNum of 0 both give false.
   */
  @Override
  public boolean isLogin() {
    InternalBeingManagementApi.InternalDeviceInfo deviceInfo =
        mInternalBeingManagementApi.internalGetDeviceInfo(mDeviceBeingId);

    return !(deviceInfo == null || deviceInfo.sessionNum <= 0L);
  }

  @Override
  public MqttConnectOptions getMqttConnectOptions() {
    // Keep-alive and auto-reconnect are set only when the options are first created, so a later
    // setKeepAlive value is not overwritten here.
    if (mConnOpts == null) {
      mConnOpts = new MqttConnectOptions();
      mConnOpts.setKeepAliveInterval(DEFAULT_KEEP_ALIVE);
      mConnOpts.setAutomaticReconnect(false);
    }

    // Username and password are rewritten on every call from the current id and token, so a
    // refreshed token is picked up.
    mConnOpts.setUserName(mDeviceBeingId);
    mConnOpts.setPassword(mAccessToken.toCharArray());

    return mConnOpts;
  }

  @Override
  public MqttAndroidClient createClient(Context context) {
    InternalBeingManagementApi.InternalDeviceInfo deviceInfo =
        mInternalBeingManagementApi.internalGetDeviceInfo(mDeviceBeingId);

    if (deviceInfo == null) {
      return null;
    }

    mAccessToken = deviceInfo.accessToken;
    return new MqttAndroidClient(context, "ssl://" + deviceInfo.homeMqttPrefix, deviceInfo.clientId,
        new MemoryPersistence());
  }

  @Override
  public MqttAndroidClient createWssClient(Context context) {
    InternalBeingManagementApi.InternalDeviceInfo deviceInfo =
        mInternalBeingManagementApi.internalGetDeviceInfo(mDeviceBeingId);
    if (deviceInfo == null) {
      return null;
    }

    mAccessToken = deviceInfo.accessToken;
    return new MqttAndroidClient(context, "wss://" + deviceInfo.homeDatacenterPrefix + "/api/v1/mqtt",
        deviceInfo.clientId, new MemoryPersistence());
  }

  /**
   * Logs an error and stops if device info is missing, sessionNum is 0 or the credential update
   * fails; otherwise it puts the new token into the existing options, which must already have been
   * built by getMqttConnectOptions or setKeepAlive.
   */
  @Override
  public void updateConnectionOptions() {
    InternalBeingManagementApi.InternalDeviceInfo deviceInfo =
        mInternalBeingManagementApi.internalGetDeviceInfo(mDeviceBeingId);
    if (deviceInfo == null) {
      Logger.e(TAG, "can not find device info, id: " + mDeviceBeingId);
      return;
    }

    if (deviceInfo.sessionNum == 0) {
      Logger.e(TAG, "device logged out");
      return;
    }

    if (!mInternalBeingManagementApi.internalUpdateDeviceCredentials(deviceInfo)) {
      Logger.e(TAG, "update device credentials failed");
      return;
    }

    // The token is read from a fresh lookup after the update rather than from the object passed to
    // it.
    deviceInfo = mInternalBeingManagementApi.internalGetDeviceInfo(mDeviceBeingId);
    mAccessToken = deviceInfo.accessToken;
    mConnOpts.setPassword(mAccessToken.toCharArray());
  }

  @Override
  public void setKeepAlive(final int seconds) {
    // Both bounds are inclusive: 30 and 290 are accepted, while 29 or 291 is logged and ignored.
    if (seconds < 30 || seconds > 290) {
      Logger.e(TAG, "keepAlive value only accept 30 ~ 290 secs");
      return;
    }

    // Before getMqttConnectOptions has run the options are created here with the new value, and
    // getMqttConnectOptions keeps it.
    if (mConnOpts == null) {
      mConnOpts = new MqttConnectOptions();
      mConnOpts.setAutomaticReconnect(false);
      mConnOpts.setKeepAliveInterval(seconds);
    } else if (mConnOpts.getKeepAliveInterval() != seconds) {
      mConnOpts.setKeepAliveInterval(seconds);

      // Drop the current connection so the new keep-alive takes effect.
      mAndroidMQTTClient.disconnect();
    } else {
      // Same value as now, so the options and the connection are left alone.
      Logger.i(TAG, "keepAlive value no change, abort!");
    }
  }

}
