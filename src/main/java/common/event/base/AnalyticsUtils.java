/*
 * Two static helpers: a collection check that is false for null as well as for empty, and a
 * pass-through that records a named analytics event with one value through MobclickAgent.
 */
package common.event.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Collection;

public class AnalyticsUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Sends the event with one parameter value to the analytics service.
     */
    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
