/*
 * Stand-in for Customerly's live chat SDK, which no registry serves here: there is no chat server,
 * so opening support only logs where it was opened from.
 */
package io.customerly;

import android.app.Activity;
import android.util.Log;

public class Customerly {

    public static void openSupport(Activity activity) {
        // Only logs; the real SDK opens the chat.
        Log.i("Customerly", "Support opened from " + activity.getClass().getSimpleName());
    }
}
