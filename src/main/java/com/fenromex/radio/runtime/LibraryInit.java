/*
 * Sets up shared runtime state once at startup: Init keeps the context, initializes RuntimeTools
 * and DeviceInfo, builds a five-thread pool and hands it to AsyncTask as its default executor.
 * getAppContext and getExecutor read that state, so Init must run before either is used.
 */
package com.fenromex.radio.runtime;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LibraryInit {

    private static Context ctx;
    private static ExecutorService executor;
    private static final int THREAD_POOL_COUNT = 5;

    public static void Init(Context context) {
        ctx = context;
        RuntimeTools.Init(ctx);
        DeviceInfo.init(context);
        // The pool must exist before setDefaultExecutor runs, because that method passes
        // getExecutor's value, which is null until this line.
        executor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
        setDefaultExecutor();
    }

    public static Context getAppContext() {
        // Throws NullPointerException if Init has not been called, since ctx is only assigned
        // there.
        return ctx.getApplicationContext();
    }

    // Makes AsyncTask use the shared pool as its default executor, via reflection
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setDefaultExecutor() {
        try {
            Class<?> cls = Class.forName("android.os.AsyncTask");
            Method method = cls.getMethod("setDefaultExecutor", Executor.class);

            method.setAccessible(true);
            Field field = cls.getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            // Any reflection failure is caught and ignored below, so AsyncTask then keeps its own
            // default executor.
            method.invoke(null, getExecutor());
        } catch (Exception e) {

        }
    }

    public static Executor getExecutor() {
        return executor;
    }
}
