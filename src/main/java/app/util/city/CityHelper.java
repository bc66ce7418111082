/*
 * Stores the city name in the private preferences file "city" under "cityName". apply writes
 * asynchronously, and LibApplication.instance must already be set.
 */
package app.util.city;

import android.content.Context;

import com.me.game.game_mod.lib.app.LibApplication;

/**
 * Keeps the name of the city that an archive installed.
 */
public class CityHelper {

    private static final String PREFERENCES = "city";
    private static final String KEY_CITY_NAME = "cityName";

    public static void saveCityName(String cityName) {
        LibApplication.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_CITY_NAME, cityName).apply();
    }
}
