package com.dalrira.configcenter.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrira.configcenter.ConfigCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void requestIsStoredByTheBoundServiceAndReadBackByTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName("com.dalrira.configcenter",
                "com.dalrira.configcenter.ConfigCenterService");
        ConfigCenterService far = Robolectric.setupService(ConfigCenterService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), far.onBind(intent));

        ConfigManager manager = (ConfigManager) call(null, "getInstance", Context.class, app);
        // The bind runs on its own thread; its connection is delivered on the main looper.
        java.lang.reflect.Field service = ConfigManager.class.getDeclaredField("service");
        service.setAccessible(true);
        long deadline = System.currentTimeMillis() + 5000;
        while (service.get(manager) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        final Bundle[] received = new Bundle[1];
        ConfigListener listener = new ConfigListener();
        listener.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received[0] = (Bundle) msg.obj;
            }
        };
        RequestInfo subscription = requestInfo();
        subscription.setApiFilters("theme", new Bundle());
        call(manager, "registerListener", new Class[]{RequestInfo.class, ConfigListener.class}, subscription, listener);

        RequestInfo request = requestInfo();
        Bundle theme = new Bundle();
        theme.putString("color", "blue");
        request.setApiFilters("theme", theme);
        call(manager, "sendRequest", RequestInfo.class, request);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received[0]);
        assertEquals("blue", received[0].getBundle("theme").getString("color"));
    }

    private static RequestInfo requestInfo() {
        RequestInfo info = new RequestInfo();
        info.setAppName("com.qihoo360.transfer");
        info.setVersion("1");
        return info;
    }

    private static Object call(Object target, String name, Class<?> type, Object arg) throws Exception {
        return call(target, name, new Class[]{type}, arg);
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = ConfigManager.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }
}
