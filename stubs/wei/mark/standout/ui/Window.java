/*
 * Stand-in for StandOut's Window view (StandOut is not served here): the overlay view of one
 * window id, a bar ("Shuffle", "X") when the flags ask for it and a body that the
 * StandOutWindow subclass fills.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

/**
 * Lays out a vertical column of an optional button bar above a body that takes all remaining
 * height; unlike StandOut's own Window, the system decoration here has only the Shuffle and close
 * buttons, with no title, hide, maximize or resize controls.
 */
public class Window extends FrameLayout {
    public final int flags;
    public final FrameLayout body;
    public StandOutWindow.StandOutLayoutParams params;
    public boolean shown;
    private float lastX;
    private float lastY;

    public Window(final StandOutWindow service, final int id, int flags) {
        super(service);
        this.flags = flags;
        LinearLayout column = new LinearLayout(service);
        column.setOrientation(LinearLayout.VERTICAL);
        if ((flags & StandOutFlags.FLAG_DECORATION_SYSTEM) != 0) {
            LinearLayout bar = new LinearLayout(service);
            Button shuffle = new Button(service);
            shuffle.setText("Shuffle");
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.b(id, Window.this);
                }
            });
            Button close = new Button(service);
            close.setText("X");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.startService(StandOutWindow.getCloseIntent(service, service.getClass(), id));
                }
            });
            bar.addView(shuffle);
            bar.addView(close);
            column.addView(bar);
        }
        body = new FrameLayout(service);
        column.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column);
    }

    /** With FLAG_BODY_MOVE_ENABLE, dragging the window's body moves the window. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((flags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && shown) {
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
