// Stand-in for the JPush (Jiguang) Android client SDK (cn.jpush.android.api.JPushInterface), which no registry here
// serves (Maven's io.github.jpush:jiguang-sdk is the server-side REST client, without this class): only the members
// the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push service's record of this device's tags. No push server is here, so the record is kept on the device,
 * in the SharedPreferences file {@code jpush_tags} (key {@code tags}), where it outlives the process as the
 * server's would.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_tags";
    private static final String KEY_TAGS = "tags";

    /** Replaces the device's tags with the given ones. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        save(context, new LinkedHashSet<>(tags));
    }

    /** Removes the given tags from the device's tags. */
    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = new LinkedHashSet<>(prefs(context).getStringSet(KEY_TAGS, new LinkedHashSet<String>()));
        kept.removeAll(tags);
        save(context, kept);
    }

    private static void save(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
