package ixvovik.toast;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context where screens and threads without their own can reach it.
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
