/*
 * Gives each installation a random UUID, created on first use and stored in private
 * SharedPreferences. Later calls return the same value until the app's data is cleared.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id of this installation, made once and kept in preferences.
 */
public class PhoneInfoUtils {

    private static final String SP_NAME = "phone_info";
    private static final String KEY_GUID = "guid";

    public static synchronized String getGUID(Context context) {
        // The application context keeps the preferences independent of whichever component calls.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String guid = sp.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply() writes in the background. synchronized keeps two first calls from making two
            // different ids.
            sp.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
