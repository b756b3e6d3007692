/*
 * Stand-in for StandOut's wei.mark.standout.StandOutWindow (floating-window library, not served
 * here): a Service that shows each window id as a WindowManager overlay (Window) and posts a
 * notification for it while it is shown and another while it is hidden. Subclasses fill the
 * window's body, size it, and say what the notifications show.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    private static final String SHOW = "wei.mark.standout.SHOW";
    private static final String HIDE = "wei.mark.standout.HIDE";
    private static final String CLOSE = "wei.mark.standout.CLOSE";
    private static final String CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    private static final String CHANNEL = "standout";

    private final SparseArray<Window> windows = new SparseArray<>();

    /** Size and place of a window: an overlay at (x, y) from the top left. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        /** The id, minimum size and threshold are taken for the library's signature only. */
        public StandOutLayoutParams(int id, int w, int h, int x, int y, int minWidth, int minHeight, int threshold) {
            super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            this.x = x;
            this.y = y;
        }
    }

    /** Closes every window of cls. */
    public static void a(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(intent(context, cls, CLOSE_ALL, 0));
    }

    /** Shows window id of cls, building it first if needed. */
    public static void a(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getShowIntent(context, cls, id));
    }

    /** Shows window id of cls. */
    public static void d(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getShowIntent(context, cls, id));
    }

    /** Hides window id of cls. */
    public static void e(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(intent(context, cls, HIDE, id));
    }

    /** The intent that shows window id. */
    public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return intent(context, cls, SHOW, id);
    }

    /** The intent that closes window id. */
    public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return intent(context, cls, CLOSE, id);
    }

    private static Intent intent(Context context, Class<? extends StandOutWindow> cls, String action, int id) {
        return new Intent(context, cls).setAction(action).putExtra("id", id);
    }

    /** Notification title. */
    public abstract String getAppName();

    /** Fills the body of window id. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    /** Window id is closing; true keeps it open. */
    public boolean onClose(int id, Window window) {
        return false;
    }

    /** "Shuffle" was tapped on window id. */
    public boolean b(int id, Window window) {
        return false;
    }

    /** Size and place of window id. */
    public abstract StandOutLayoutParams getParams(int id, Window window);

    /** The StandOutFlags of window id. */
    public abstract int getFlags(int id);

    /** What tapping the notification of a shown window sends. */
    public abstract Intent getPersistentNotificationIntent(int id);

    /** What tapping the notification of a hidden window sends. */
    public abstract Intent getHiddenNotificationIntent(int id);

    /** Notification icon. */
    public abstract int getAppIcon();

    /** Notification text of a shown window. */
    public abstract String getPersistentNotificationMessage(int id);

    /** Notification text of a hidden window. */
    public abstract String getHiddenNotificationMessage(int id);

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL, getAppName(), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        int id = intent == null ? 0 : intent.getIntExtra("id", 0);
        if (SHOW.equals(action)) {
            show(id);
        } else if (HIDE.equals(action)) {
            hide(id);
        } else if (CLOSE.equals(action)) {
            close(id);
        } else if (CLOSE_ALL.equals(action)) {
            // StandOut first asks onCloseAll, which can cancel this; the stub has no such hook.
            while (windows.size() > 0) {
                close(windows.keyAt(0));
            }
        }
        if (windows.size() == 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void show(int id) {
        Window window = windows.get(id);
        if (window == null) {
            window = new Window(this, id, getFlags(id));
            createAndAttachView(id, window.body);
            window.params = getParams(id, window);
            if ((window.flags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
                window.params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            windows.put(id, window);
        }
        // StandOut lets onShow cancel this; the stub has no such hook.
        if (!window.shown) {
            windowManager().addView(window, window.params);
            window.shown = true;
        }
        notify(id, getPersistentNotificationMessage(id), getPersistentNotificationIntent(id));
    }

    private void hide(int id) {
        Window window = windows.get(id);
        // Without the hide flag this does nothing, whereas StandOut's hide closes such a window.
        // There is also no onHide veto here.
        if (window == null || !window.shown || (window.flags & StandOutFlags.FLAG_WINDOW_HIDE_ENABLE) == 0) {
            return;
        }
        windowManager().removeView(window);
        window.shown = false;
        notify(id, getHiddenNotificationMessage(id), getHiddenNotificationIntent(id));
    }

    private void close(int id) {
        Window window = windows.get(id);
        if (window == null || onClose(id, window)) {
            return;
        }
        if (window.shown) {
            windowManager().removeView(window);
        }
        windows.remove(id);
        notificationManager().cancel(id);
    }

    private void notify(int id, String text, Intent tap) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        builder.setSmallIcon(getAppIcon()).setContentTitle(getAppName()).setContentText(text).setContentIntent(
                PendingIntent.getService(this, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // This is posted as a plain notification; StandOut's service goes to the foreground with
        // its persistent notification.
        notificationManager().notify(id, builder.build());
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
}
