/*
 * Reaches hidden Activity methods through reflection to make a window translucent and then opaque
 * again. A static block looks these methods up once and ignores any failure. Each public method
 * repeats the lookup if its Method field is still null. Making the window translucent needs a
 * listener of a hidden nested interface, so a dynamic proxy is built whose handler forwards the
 * completion call to a drag-helper callback. A global flag can also switch off right-to-left
 * layout detection.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

class QkSwipeBackUtils {
    private static final String TAG = "QkSwipeBack";

    /**
     * Shared by every caller; when false, isLayoutRtl reports false whatever the default locale
     * is.
     */
    private static boolean layoutRtlEnable = true;

    static void enableSupportRtl(boolean enable) {
        layoutRtlEnable = enable;
    }

    /**
     * Both conditions must hold: a right-to-left default locale gives true only while
     * enableSupportRtl(false) has not been called.
     */
    public static boolean isLayoutRtl() {
        return layoutRtlEnable && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Cached reflective handles, filled by the static block or lazily on first use; null means the
     * lookup has not yet succeeded.
     */
    private static Method convertFromTranslucentMethod;
    private static Method convertToTranslucentMethod;
    private static Class<?> translucentConversionListenerClazz;

    private QkSwipeBackUtils() {
    }

    static {
        // Any failure here is swallowed and leaves the remaining fields null, so the public
        // methods below redo the lookup on demand.
        try {
            convertFromTranslucentMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucentMethod.setAccessible(true);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            // The loop has no break, so if several nested classes match, the last one found wins;
            // if none match, the field stays null.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            // Before Lollipop the hidden method takes only the listener; from Lollipop on it also
            // takes an ActivityOptions argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent",translucentConversionListenerClazz);
            } else {
                convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            }

            convertToTranslucentMethod.setAccessible(true);
        } catch (Throwable t) {
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // Retried here because the static lookup may have failed; any failure on this path is
            // ignored silently, while the translucent path logs it.
            if (convertFromTranslucentMethod == null) {
                convertFromTranslucentMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
                convertFromTranslucentMethod.setAccessible(true);
            }
            convertFromTranslucentMethod.invoke(activity);
        } catch (Throwable t) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity, QkSwipeBackViewDragHelper.Callback callback) {
        try {
            // Same lookup as the static block, done only when that block did not obtain the
            // method.
            if (convertToTranslucentMethod == null) {
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                for (Class<?> clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent",translucentConversionListenerClazz);
                } else {
                    convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                }

                convertToTranslucentMethod.setAccessible(true);
            }

            // A fresh proxy wraps the callback on every call, and on newer platforms the
            // ActivityOptions argument is passed as null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                convertToTranslucentMethod.invoke(activity,setTranslucentConversionListener(translucentConversionListenerClazz, callback));
            } else {
                Object obj = setTranslucentConversionListener(translucentConversionListenerClazz, callback);
                convertToTranslucentMethod.invoke(activity,obj,null);
            }
        } catch (Throwable t) {
            Log.e(TAG, "convertActivityToTranslucent Fail:" + t);
        }
    }

    /**
     * Builds a proxy implementing only the given interface, defined in that interface's class
     * loader, so the platform can call it like a real listener.
     */
    private static Object setTranslucentConversionListener(Class<?> clazz, QkSwipeBackViewDragHelper.Callback callback) {
        Class<?>[] classes = new Class[1];
        classes[0] = clazz;
        return Proxy.newProxyInstance(clazz.getClassLoader(), classes, new ProxyTranslucentHandler(callback));
    }

    /**
     * Answers every call on the proxy with null; only onTranslucentConversionComplete with a
     * non-null argument array reaches the callback, and that argument is ignored.
     */
    static class ProxyTranslucentHandler implements InvocationHandler {
        private QkSwipeBackViewDragHelper.Callback mCallback;

        public ProxyTranslucentHandler(QkSwipeBackViewDragHelper.Callback callback) {
            this.mCallback = callback;
        }

        public void onTranslucentConversionComplete(Object obj) {
            // A null callback turns completion into a no-op.
            if (mCallback != null) {
                mCallback.onTranslucentComplete();
            }
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                if (args != null && method.getName().equals("onTranslucentConversionComplete")) {
                    onTranslucentConversionComplete(args[0]);
                }
            } catch (Exception e) {
                Log.e(TAG, "ProxyTranslucentHandler invoke:" + e);
            }
            return null;
        }
    }
}
