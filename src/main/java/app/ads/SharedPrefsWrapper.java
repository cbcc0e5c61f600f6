/*
 * Holds one SharedPreferences instance in a final field set by the constructor.
 */
package app.ads;

import android.content.SharedPreferences;

/**
 * Wraps a {@link SharedPreferences} instance.
 */
public final class SharedPrefsWrapper {
    public final SharedPreferences preferences;
    
    public SharedPrefsWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
