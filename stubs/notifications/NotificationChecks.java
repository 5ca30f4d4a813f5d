package notifications;

import android.app.NotificationManager;

/**
 * Stand-in for androidx.core's notification check: asks the framework's NotificationManager.
 */
public final class NotificationChecks {
    public static boolean areNotificationsEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
