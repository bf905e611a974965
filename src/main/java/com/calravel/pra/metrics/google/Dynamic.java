/*
 * Turns calls on the Analytics interface into Firebase Analytics events through a reflective
 * proxy. A method must carry @Event to be logged. Its arguments become a Bundle, built either from
 * the @Param public fields of one untagged object or from its @Param-tagged parameters, and the
 * event is posted to the main thread for logEvent. Values are sent as ints, unwrapped from
 * Suppliers, or sent as truncated strings, and null values are left out.
 */
package com.calravel.pra.metrics.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.function.Supplier;
import com.google.common.reflect.Reflection;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calravel.commons.lang.LangUtils;
import com.calravel.commons.lang.Strings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class Dynamic implements Analytics.Provider {

    private final FirebaseAnalytics fba;

    Dynamic(FirebaseAnalytics fba) {
        this.fba = fba;
    }

    @Override
    public Analytics get() {
        // Each call to get creates a new proxy, and all of them share the given FirebaseAnalytics
        // instance.
        return Reflection.newProxy(Analytics.class, new DynamicDispatcher(fba));
    }


    static class DynamicDispatcher implements InvocationHandler {
        private static final String TAG = "fba-dynamic-log";

        private final FirebaseAnalytics fba;
        private final Handler ui;

        DynamicDispatcher(FirebaseAnalytics fba) {
            this.fba = fba;
            ui = new Handler(Looper.getMainLooper());
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // With no FirebaseAnalytics every call does nothing. Every call returns null, so the
            // proxy fits interface methods that return void.
            if (fba == null) {
                return null;
            }

            final String name = eventName(method);
            if (name == null) {
                return null;
            }

            // Example: log(UnderwritingOpParams p) with p untagged scans the fields of p;
            // log(@Param("a") String a, @Param("b") Integer b) builds a Bundle with keys a and b;
            // a method with no arguments logs a null Bundle.
            final Bundle data = args == null || args.length == 0
                    ? null
                    : args.length == 1 && getParamKey(method, 0) == null
                            ? scanObject(method, args, 0)
                            : scanParameters(method, args);

            if (fba != null) {
                // The Bundle is built on the caller's thread, so Supplier values such as the
                // connected interface are read there. Only logEvent runs on the main looper.
                ui.post(() -> fba.logEvent(name, data));
            }
            return null;
        }

        private static Bundle scanParameters(Method method, Object[] args) {
            final Bundle result = new Bundle();
            final Annotation[][] annotations = method.getParameterAnnotations();
            // Parameters without @Param are skipped. An empty key is rejected here, whereas on
            // fields an empty key falls back to the field name.
            for (int i = 0, argsLength = annotations.length; i < argsLength; i++) {
                final String name = getParamKey(method, i);
                if (name != null) {
                    if (name.isEmpty()) {
                        throw LangUtils.error("@Param value can't be empty for method parameters");
                    }
                    putParamOrSkip(result, name, args[i]);
                }
            }
            return result;
        }

        private static String getParamKey(Method method, int i) {
            return searchForName(method.getParameterAnnotations()[i]);
        }

        private static Bundle scanObject(Method method, Object[] args, int i)
                throws IllegalAccessException {
            final Object o = args[i];
            // Fields come from the declared parameter type, not the runtime class. getFields
            // returns public fields including inherited ones, so a CommonParams subclass also
            // sends extend_session and connected_interface.
            final Class<?> paramType = method.getParameterTypes()[i];
            final Bundle data = new Bundle();
            for (final Field f: paramType.getFields()) {
                final String name = paramName(f);
                if (name == null) {
                    continue;
                }
                // Accessibility is set back after reading, so the Field is left as it was found.
                final boolean a = f.isAccessible();
                if (!a) {
                    f.setAccessible(true);
                }
                final Object value = f.get(o);
                if (!a) {
                    f.setAccessible(false);
                }
                putParamOrSkip(data, name, value);
            }
            return data;
        }

        private static void putParamOrSkip(Bundle data, String name, Object value) {
            if (value != null) {
                putParam(data, name, value);
            }
        }

        private static void putParam(Bundle data, String name, Object value) {
            final Class<?> vc = value.getClass();
            // Only an exact Integer becomes an int; Long, enums and other types fall to the string
            // branch through toString. A Supplier is unwrapped recursively, and its value is
            // dropped if it is null.
            if (vc == Integer.class) {
                data.putInt(name, (Integer) value);
            } else if (Supplier.class.isAssignableFrom(vc)) {
                //noinspection unchecked
                putParamOrSkip(data, name, ((Supplier) value).get());
            } else {
                // Strings go through Strings.truncate with FA_VALUE_MAX_LENGTH, which is 100.
                data.putString(name, Strings.truncate(value.toString(), FA_VALUE_MAX_LENGTH));
            }
        }

        private static String searchForName(Annotation[] annotations) {
            for (Annotation a : annotations) {
                if (a instanceof Param) {
                    return ((Param) a).value();
                }
            }
            return null;
        }

        private static String eventName(Method method) {
            final Event ev = method.getAnnotation(Event.class);
            // An @Event with an empty value uses the Java method name as the event name.
            return ev == null ? null : ev.value().isEmpty() ? method.getName() : ev.value();
        }

        private static String paramName(Field f) {
            final Param tag = f.getAnnotation(Param.class);
            return tag == null ? null : tag.value().isEmpty() ? f.getName() : tag.value();
        }
    }

    private static final int FA_VALUE_MAX_LENGTH = 100;
}
