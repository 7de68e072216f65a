/*
 * Static helpers over java.lang.reflect: a class-presence check, field reads and writes that walk
 * up the class chain and swallow every failure, and ReflectionCall, which gathers a method name,
 * parameter types and arguments and then invokes the public method that matches. Both field
 * helpers use findField, which makes the field accessible before any get or set.
 */
package com.pelverix.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers; the field helpers give null (or do nothing) on failure.
 */
public final class Reflection {

	private Reflection() {
	}

	public static boolean classExists(String className) {
		try {
			// Class.forName also initializes the class. Because any Throwable is caught, a class
			// that fails to load or link also counts as absent.
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	private static Field findField(Class<?> type, String name) {
		// Walks from type up to Object; the nearest declaration wins, so a subclass field hides a
		// same-named field in a superclass.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				final Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	public static Object getFieldFrom(Object target, String field, Class<?> declaringClass) {
		try {
			final Field f = findField(declaringClass, field);
			// A target of the wrong type, or null for an instance field, throws inside get, and
			// that comes back as null.
			return f == null ? null : f.get(target);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setField(Object target, String field, Object value, Class<?> declaringClass) {
		try {
			final Field f = findField(declaringClass, field);
			if (f != null) {
				f.set(target, value);
			}
		} catch (Exception e) {
			// left unchanged
		}
	}

	public static Object getField(Object target, String field) {
		return target == null ? null : getFieldFrom(target, field, target.getClass());
	}

	/**
	 * A method call built step by step; a null target calls a static method of the target class.
	 */
	public static class ReflectionCall {
		private final Object target;
		private final String methodName;
		private Class<?> targetClass;
		private final List<Class<?>> types = new ArrayList<Class<?>>();
		private final List<Object> args = new ArrayList<Object>();

		public ReflectionCall(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
			this.targetClass = target == null ? null : target.getClass();
		}

		public ReflectionCall setTargetClass(Class<?> targetClass) {
			this.targetClass = targetClass;
			return this;
		}

		public ReflectionCall addArgument(Class<?> type, Object value) {
			types.add(type);
			args.add(value);
			return this;
		}

		public Object invoke() throws Exception {
			// getMethod sees only public methods, inherited ones included, matched by the exact
			// types added; with a null target, setTargetClass must come first.
			final Method method = targetClass.getMethod(methodName, types.toArray(new Class<?>[types.size()]));
			method.setAccessible(true);
			return method.invoke(target, args.toArray());
		}
	}
}
