package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Yandex Metrica analytics SDK; no analytics service is reached, so these calls
 * do nothing.
 */
public class YandexMetrica {
    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
