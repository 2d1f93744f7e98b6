/*
 * Carries data from native local broadcasts into JavaScript. The constructor registers an inner
 * receiver for the "react-native-send-events" action on the context's LocalBroadcastManager. Each
 * matching broadcast has its "params" bundle converted to a WritableMap, which is emitted as a JS
 * device event named "updateParams". The receiver reads the context field that the constructor
 * sets.
 */
package com.alsadex.modules.reactnative.nativemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import logging.core.Logger;

public class SendEventsModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;
    private ParamsReceiver mLocalBroadcastReceiver;

    public SendEventsModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Kept so the receiver can reach the JS event emitter after construction.
        mReactContext = reactContext;

        mLocalBroadcastReceiver = new ParamsReceiver();

        // Registration happens once per module instance, so broadcasts reach JS only while this
        // module exists.
        LocalBroadcastManager.getInstance(mReactContext).registerReceiver(mLocalBroadcastReceiver,
                new IntentFilter("react-native-send-events"));
    }

    @Override
    public String getName() {
        return "SendEventsModule";
    }

    private class ParamsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra yields a null bundle, which goes straight to the
            // conversion below.
            Bundle params = intent.getBundleExtra("params");

            // Any conversion or emit failure is logged, and that broadcast never reaches
            // JavaScript.
            try {
                final WritableMap writableMap = Arguments.fromBundle(params);
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("updateParams", writableMap);
            } catch (Exception e) {
                Logger.e("Cannot convert bundle ", e);
            }
        }
    }
}
