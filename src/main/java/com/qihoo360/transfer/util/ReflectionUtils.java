/*
 * Wraps Java reflection so that lookups and calls return null instead of throwing. Each method
 * catches every Throwable, logs it only when LOGW_ENABLED is set, and returns what it had reached,
 * so callers must treat null as "not found or failed". A class from getClass feeds
 * getDeclaredMethod or getDeclaredField, whose results go to invokeMethod or invokeField.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.qikulog.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
	final private static String TAG = "Launcher.ReflectionUtils";
	/**
	 * Fixed when the class loads, so later changes to TransferAppEnv.bAppdebug don't turn logging
	 * on or off.
	 */
	private static final boolean LOGW_ENABLED = TransferAppEnv.bAppdebug;
	
	/**
	 * An object's runtime class takes priority. The name is tried only when obj is null, and a
	 * null or empty name gives null.
	 */
	public static Class<?> getClass(Object obj, String className) {
		Class<?> cls = null;
		if (obj != null) {
			cls = obj.getClass();
		} else if (className != null && className.length() > 0) {
			try {
				cls = Class.forName(className);
			} catch (ClassNotFoundException e) {
				if (LOGW_ENABLED) {
					Log.e(TAG, e.getMessage(), e);
				}
			} catch (Throwable t) {
				if (LOGW_ENABLED) {
					Log.e(TAG, t.getMessage(), t);
				}
			}
		}
		return cls;
	}
	
	public static Method getDeclaredMethod(Class<?> cls, String methodName, Class<?>[] argTypes) {
		Method method = null;
		if (methodName != null && methodName.length() > 0) {
			try {
				// Finds only methods declared by cls itself, not inherited ones.
				method = cls.getDeclaredMethod(methodName, argTypes);
			} catch (NoSuchMethodException e) {
				if (LOGW_ENABLED) {
					Log.e(TAG, e.getMessage(), e);
				}
			} catch (Throwable t) {
				if (LOGW_ENABLED) {
					Log.e(TAG, t.getMessage(), t);
				}
			}
		}
		return method;
	}
	
	public static Field getDeclaredField(Class<?> cls, String fieldName) {
		Field field = null;
		try {
			field = cls.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (Throwable t) {
			if (LOGW_ENABLED) {
				Log.e(TAG, t.getMessage(), t);
			}
		}
		return field;
	}
	
	public static Object invokeMethod(Object instance, Method method, Object ... args) {
		Object obj = null;
		
		try {
			// Accessibility is switched on only for the call and set back afterwards if it was
			// off. A null result cannot be told apart from a void method, a null return or a
			// failure.
			boolean isAccessible = method.isAccessible();
			if (!isAccessible) {
				method.setAccessible(true);
			}
			obj = method.invoke(instance, args);
			if (!isAccessible) {
				method.setAccessible(false);
			}
		} catch (IllegalArgumentException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (IllegalAccessException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (InvocationTargetException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (Throwable t) {
			if (LOGW_ENABLED) {
				Log.e(TAG, t.getMessage(), t);
			}		
		} 
		
		return obj;
	}
	
	public static Object invokeField(Object instance, Field field) {
		Object obj = null;
		
		try {
			boolean isAccessible = field.isAccessible();
			if (!isAccessible) {
				field.setAccessible(true);
			}
			obj = field.get(instance);
			if (!isAccessible) {
				field.setAccessible(false);
			}
		} catch (IllegalArgumentException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (IllegalAccessException e) {
			if (LOGW_ENABLED) {
				Log.e(TAG, e.getMessage(), e);
			}
		} catch (Throwable t) {
			if (LOGW_ENABLED) {
				Log.e(TAG, t.getMessage(), t);
			}
		}
		
		return obj;
	}
}
