/*
 * Reflection helpers that load a class by fully qualified name and either construct an instance or
 * read its static fields. Each method logs its input, returns null at once for an empty class
 * name, and turns the reflection exceptions it catches into a printed stack trace, a log line and
 * a null or empty result, so callers must check the result. The methods share no state.
 */
package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * @Description: 反射工具类
 */
public class ReflectUtil {
	public static final String TAG = "ReflectUtil";

	/**
	 * 通过路径构造class对象
	 * @param classPath  要构造的类的完全包名
	 */
	public static Object createInstance(String classPath){
		Object object = null;
		LogHelper.i(TAG, "getObject classPath = " + classPath);
		if(StringUtils.isEmpty(classPath)){
			return null;
		}

		try {
			Class<?> clazz = Class.forName(classPath);
			// newInstance needs an accessible no-arg constructor; an abstract class, an interface
			// or a class without one ends in InstantiationException or IllegalAccessException and
			// a null return.
			object = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject ClassNotFoundException:",e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject IllegalAccessException:",e);
		} catch (InstantiationException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject InstantiationException:",e);
		}
		return object;
	}

	/**
	 * 通过路径构造class对象
	 * @param fullClassName  要构造的类的完全包名
	 * @param paramClassTypes 构造函数参数类型
	 * @param paramValues 构造函数参数值
	 */
	public static Object createInstanceWithArgs(String fullClassName, Class<?>[] paramClassTypes, Object[] paramValues){
		Object object = null;
		LogHelper.i(TAG, "getObject classPath = " + fullClassName + " type length = " + paramClassTypes.length + " params length = " + paramValues.length );
		if(StringUtils.isEmpty(fullClassName)){
			return null;
		}

		try {
			Class<?> clazz = Class.forName(fullClassName);
			// getConstructor matches only public constructors whose parameter types equal
			// paramClassTypes exactly, e.g. a constructor taking int needs int.class, not
			// Integer.class.
			Constructor<?> constructor = clazz.getConstructor(paramClassTypes);
			// paramValues must line up one-to-one with paramClassTypes; an exception thrown inside
			// the constructor arrives wrapped in InvocationTargetException and also leads to a
			// null return.
			object = constructor.newInstance(paramValues);
		} catch (ClassNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject ClassNotFoundException:" + e);
		} catch (NoSuchMethodException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject NoSuchMethodException:" + e);
		} catch (InstantiationException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject InstantiationException:" + e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject IllegalAccessException:" + e);
		} catch (InvocationTargetException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getObject InvocationTargetException:" + e);
		}
		return object;
	}

	/**
	 * 获取静态属性的值
	 * @param clazzPath
	 * @param fieldName
	 * @return
	 */
	public static String getFieldValue(String clazzPath, String fieldName) {
		String value = null;
		LogHelper.i(TAG, "reflectGetValue clazzPath = " + clazzPath + " fieldName=" + fieldName);
		if(StringUtils.isEmpty(clazzPath)){
			return null;
		}

		try {
			Class<?> clazz = Class.forName(clazzPath);
			// getDeclaredField sees only fields declared on this class, not inherited ones, and
			// without setAccessible a field not accessible from here ends in
			// IllegalAccessException and null.
			Field field = clazz.getDeclaredField(fieldName);
			// get(null) reads the field as static, and String.valueOf turns a null value into
			// "null"; an IllegalArgumentException gives "" while the other caught failures give
			// null.
			value = String.valueOf(field.get(null));
		} catch (NoSuchFieldException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "reflectGetValue error", e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "reflectGetValue error", e);
		} catch (IllegalArgumentException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "reflectGetValue error", e);
			value = "";
		} catch (ClassNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "reflectGetValue error", e);
		}
		return value;
	}

	/**
	 * 获取类所有的属性和值
	 * @param clazzPath 类的全路径
	 * @return 返回类的静态属性及其值
	 */
	public static HashMap<String, Object> getAllFieldValues(String clazzPath){
		HashMap<String, Object> map = null;
		LogHelper.e(TAG, "getAllFileldAndValue clazzPath = " + clazzPath);
		map = new HashMap<>();
		// An empty class path returns null, not the empty map created just above.
		if(StringUtils.isEmpty(clazzPath)){
			return null;
		}

		try {
			Class<?> clazz = Class.forName(clazzPath);
			Field[] fields = clazz.getDeclaredFields();
			// Every declared field, instance fields included, is read with get(null); an instance
			// or inaccessible field throws, and since the catch takes any Exception, one
			// unreadable field discards the whole map and returns null.
			for(Field field : fields){
				String fieldName = field.getName();
				Object fieldValue = field.get(null);
				LogHelper.w(TAG, "fieldName = " + fieldName + " fieldValue = " + fieldValue);
				map.put(fieldName,fieldValue);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			LogHelper.e(TAG, "getAllFileldAndValue error:", e);
			map = null;
		}

		return map;
	}


}
