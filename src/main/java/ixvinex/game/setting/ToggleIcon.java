/*
 * Two-state icon on a view: it takes over the view's click listener, flips its state on each
 * click, swaps the background between the on and off drawables, and reports the new state to the
 * listener. setChecked sets the state and the icon without reporting.
 */
package ixvinex.game.setting;

import android.view.View;

public class ToggleIcon implements View.OnClickListener {
    public interface ToggleListener {
        void onToggled(View v, boolean on);
    }

    private View view;
    private int onIcon;
    private int offIcon;
    /**
     * Starts false, and no icon is drawn until setChecked or the first click.
     */
    private boolean on;
    private ToggleListener listener;

    public ToggleIcon(View v, int iconOn, int iconOff, ToggleListener listener) {
        this.view = v;
        this.onIcon = iconOn;
        this.offIcon = iconOff;
        this.listener = listener;
        // Replaces any click listener set on the view earlier, so that handler no longer receives
        // this view's clicks.
        this.view.setOnClickListener(this);
    }

    public void updateIcon() {
        if (on) {
            view.setBackgroundResource(onIcon);
        } else {
            view.setBackgroundResource(offIcon);
        }
    }

    public void setChecked(boolean value) {
        on = value;
        updateIcon();
    }

    @Override
    public void onClick(View view) {
        on = !on;
        updateIcon();
        // Passes the wrapped view, so listeners can compare it with their own button fields.
        listener.onToggled(this.view, on);

    }
}
