/*
 * Looks up classes, declared methods and declared fields by reflection, and makes the members
 * accessible. forClass wraps a loaded class in ClassHack, whose getMethod and getField build
 * MethodHack and FieldHack lookups. Every lookup failure goes through handle, which throws the
 * HackException unless the shared static handler exists and chooses to ignore it. When a failure
 * is ignored, the wrapper holds a null class or member instead.
 */
package com.duowan.utils;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Simple utility class to hack into java libraries and other packages.
 */
@SuppressWarnings("unchecked")
public class Hack {


    private static HackErrorHandler handler;

    public interface HackErrorHandler {
        boolean shouldIgnore(HackException exception);
    }

    public static class HackMarker {
    }

    /**
     * Extends Throwable rather than Exception, so the catch (Exception) blocks below never catch a
     * HackException thrown by handle; it passes straight out to the caller.
     */
    public static class HackException extends Throwable {
        private static final long serialVersionUID = 1L;
        private Class<?> mHackedClass;
        private String mHackedMethodName;
        private String mHackedFieldName;

        public HackException(String message) {
            super(message);
        }

        public HackException(Exception e) {
            super(e);
        }

        @Override
        public String toString() {
            // With a cause, prints this class name followed by the cause's own toString.
            return getCause() != null ? getClass().getName() + ": " + getCause() : super.toString();
        }

        public Class<?> getHackedClass() {
            return mHackedClass;
        }

        public void setHackedClass(Class<?> hackedClazz) {
            this.mHackedClass = hackedClazz;
        }

        public String getHackedMethodName() {
            return mHackedMethodName;
        }

        public void setHackedMethodName(String hackedMethodName) {
            this.mHackedMethodName = hackedMethodName;
        }

        public String getHackedFieldName() {
            return mHackedFieldName;
        }

        public void setHackedFieldName(String hackedFieldName) {
            this.mHackedFieldName = hackedFieldName;
        }
    }

    public static class MethodHack {
        protected final Method method;

        MethodHack(Class<?> clz, String methodName, Class<?>[] parameterTypes, int modifiers)
                throws HackException {
            Method m = null;
            if (clz == null) {
                method = null;
                return;
            }
            try {
                m = clz.getDeclaredMethod(methodName, parameterTypes);
                // Every bit in modifiers must be set on the method; for example, Modifier.STATIC
                // (8) rejects an instance method. A value of 0 turns the check off, and 0 is what
                // ClassHack passes.
                if (modifiers > 0 && (m.getModifiers() & modifiers) != modifiers) {
                    handle(new HackException(m + " does not match modifiers: " + modifiers));
                }
                m.setAccessible(true);
            } catch (Exception e) {
                // The failing class and method name are recorded only on this path; the modifier
                // mismatch above carries neither.
                HackException he = new HackException(e);
                he.setHackedClass(clz);
                he.setHackedMethodName(methodName);
                handle(he);
            } finally {
                // Runs on every path so the final field is always assigned. If the lookup threw
                // and the handler ignored it, method stays null.
                method = m;
            }
        }

    }

    public static class FieldHack<C, T> {
        private final Field field;

        FieldHack(Class<C> clz, String fieldName, int modifiers) throws HackException {
            Field f = null;
            if (clz == null) {
                field = null;
                return;
            }
            try {
                f = clz.getDeclaredField(fieldName);
                if (modifiers > 0 && (f.getModifiers() & modifiers) != modifiers) {
                    handle(new HackException(f + " does not match modifiers: " + modifiers));
                }
                f.setAccessible(true);
            } catch (Exception e) {
                HackException he = new HackException(e);
                he.setHackedClass(clz);
                he.setHackedFieldName(fieldName);
                handle(he);
            } finally {
                field = f;
            }
        }

        /**
         * Any failure, including a null field left by an ignored lookup, is logged as a warning
         * and never thrown.
         */
        public void set(C obj, Object value) {
            try {
                field.set(obj, value);
            } catch (Throwable e) {
                MLog.warn("Hack", "", e);
            }
        }

    }

    public static class ClassHack<C> {
        protected Class<C> targetClass;

        public ClassHack(Class<C> targetC) {
            this.targetClass = targetC;
        }

        public MethodHack getMethod(String name, Class<?>... paramTypes) throws HackException {
            return new MethodHack(targetClass, name, paramTypes, 0);
        }

        public FieldHack<C, Object> getField(String name) throws HackException {
            return new FieldHack<C, Object>(targetClass, name, 0);
        }
    }

    public static <T> ClassHack<T> forClass(String className) throws HackException {
        try {
            Class<T> targetC = (Class<T>) Class.forName(className);
            return new ClassHack<T>(targetC);
        } catch (Exception e) {
            handle(new HackException(e));
            // Reached only when the handler ignores the failure. This ClassHack then yields
            // wrappers with a null member, without doing any lookup.
            return new ClassHack<T>(null);
        }
    }

    private static void handle(HackException e) throws HackException {
        if (handler != null && handler.shouldIgnore(e)) {
            return;
        }

        throw e;
    }

    private Hack() {
    }
}
