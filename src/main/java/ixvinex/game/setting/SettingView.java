/*
 * Settings panel built in code on top of R.layout.setting_view: a frame image, a ViewPager of
 * backgrounds with previous and next buttons beside it, three buttons under it and a back button.
 * Every position and size is given in 1024x512 reference units and converted through ScreenScaler
 * against the display size. Button clicks are forwarded to a SettingViewListener, the two toggle
 * buttons store their state through PrefsHelper instead, and page changes are saved as
 * "config_choose_bg" before the listener is told. setAdapter has to be called after construction
 * to attach the pages and restore the saved one.
 */
package ixvinex.game.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vmb.gamefree.fruitcut3d.R;

import ixvinex.game.PrefsHelper;

public class SettingView extends RelativeLayout implements
        android.view.View.OnClickListener, ToggleIcon.ToggleListener {
    private ImageView backButton, nextButton, prevButton, soundButton,
            shareButton, ringingButton;
    /**
     * Assigned near the end of initViews; onPageSelected and setAdapter both depend on it.
     */
    private SharedPreferences prefs;
    private ImageView frame;
    private ScreenScaler scaler;
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private SettingViewListener listener;
    private ViewPager pager;
    /**
     * Page index restored from preferences in setAdapter.
     */
    private int currentBackground;

    public interface SettingViewListener {
        void onBackClick();

        void onShareClick();

        void onSoundClick();

        void onRingingClick();

        void onPreviousClick();

        void onNextClick();

        void onFrameClick();

        void onBackgroundChanged();
    }

    /**
     * Each constructor ends in init, so the layout, the display size and all child views exist as
     * soon as construction returns.
     */
    public SettingView(Context context) {
        super(context);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: later positions are computed from the pager's and the sound button's
     * coordinates, so those views are placed first.
     */
    private void initViews() {
        backButton = new ImageView(context);
        backButton.setOnClickListener(this);
        frame = new ImageView(context);
        nextButton = new ImageView(context);
        nextButton.setOnClickListener(this);
        prevButton = new ImageView(context);
        prevButton.setOnClickListener(this);
        ringingButton = new ImageView(context);
        ringingButton.setOnClickListener(this);
        soundButton = new ImageView(context);
        soundButton.setOnClickListener(this);
        shareButton = new ImageView(context);
        shareButton.setOnClickListener(this);
        float x;
        // Centres the 855-unit frame width and then shifts it 65 units left; y centres a 535-unit
        // height and shifts it 18 units down. On a 1280x720 display, x = 640 - 534 - 81 = 25 and y
        // = 360 - 376 + 25 = 9.
        x = screenWidth / 2 - scaler.scaleWidth(855, screenWidth) / 2.0f
                - scaler.scaleWidth(65, screenWidth);
        float y;
        y = screenHeight / 2 - scaler.scaleHeight(535, screenHeight) / 2.0f
                + scaler.scaleHeight(18, screenHeight);
        placeView(frame, R.drawable.bgr_setting, x, y, 855, 539);

        // Back button sits 25 reference units from the top-left corner and is 74.4 by 62.4 units
        // in size.
        placeView(backButton, R.drawable.back_btn,
                scaler.scaleWidth(25, screenWidth),
                scaler.scaleHeight(25, screenHeight), 74.4f, 62.4f);
        pager = new ViewPager(context);
        // The yellow fill shows wherever a page image does not cover the pager.
        pager.setBackgroundColor(Color.YELLOW);
        // The pager is 531 by 275 reference units, which is 663 by 386 pixels on a 1280x720
        // display.
        int viewWidth = scaler.scaleWidth(531, screenWidth);
        int viewHeight = scaler.scaleHeight(275, screenHeight);

        float pagerX;
        // Centred on the screen, then moved 3 units right and 1.5 units down.
        pagerX = screenWidth / 2.0f - viewWidth / 2.0f
                + scaler.scaleWidth(3, screenWidth);
        float pagerY;
        pagerY = screenHeight / 2.0f - viewHeight / 2.0f
                + scaler.scaleHeight(1.5f, screenHeight);
        pager.setX(pagerX);
        pager.setY(pagerY);
        addView(pager, viewWidth, viewHeight);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Commits before notifying, so SettingActivity.onBackgroundChanged reads the new
                // index from preferences.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("config_choose_bg", position);
                edit.commit();
                if (listener != null) {
                    listener.onBackgroundChanged();
                }

            }
        });

        // Sits 8 units to the right of the pager and is centred vertically on it using its 87-unit
        // height.
        placeView(nextButton, R.drawable.next, pager.getX() + viewWidth
                + scaler.scaleWidth(8, screenWidth),
                pager.getY() + viewHeight / 2.0f - scaler.scaleHeight(87, screenHeight)
                        / 2.0f, 41, 87);
        // Mirrors the next button: its 41-unit width plus the 8-unit gap, to the left of the
        // pager.
        placeView(prevButton, R.drawable.back, pager.getX()
                        - scaler.scaleWidth(41, screenWidth)
                        - scaler.scaleWidth(8, screenWidth), pager.getY() + viewHeight
                        / 2.0f - scaler.scaleHeight(87, screenHeight) / 2.0f, 41, 87
        );
        // Centred under the pager, 5 units below it; ringing and share are then placed 65 + 93
        // units left and right of its x, one button width plus a 65-unit gap.
        placeView(soundButton, R.drawable.sound,
                pagerX + viewWidth / 2 - scaler.scaleWidth(93, screenWidth) / 2.0f,
                +pager.getY() + viewHeight
                        + scaler.scaleHeight(5, screenHeight), 93, 78);

        placeView(
                ringingButton,
                R.drawable.ringing,
                soundButton.getX() - scaler.scaleWidth(65, screenWidth)
                        - scaler.scaleWidth(93, screenWidth),
                pager.getY() + viewHeight + scaler.scaleHeight(5, screenHeight),
                93, 78
        );
        placeView(shareButton, R.drawable.share, soundButton.getX()
                        + scaler.scaleWidth(65, screenWidth)
                        + scaler.scaleWidth(93, screenWidth),
                pager.getY() + viewHeight + scaler.scaleHeight(5, screenHeight),
                93, 78
        );
        prefs = context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
        // ringingButton shows the sound icons and stores "Sound", while soundButton shows the
        // ringing icons and stores "Shake"; onToggled uses the same pairing. Both default to true.
        // Each ToggleIcon replaces the click listener set above, so clicks on these two buttons
        // reach onToggled, not onClick, and setChecked overwrites the background placeView gave
        // them.
        boolean value = PrefsHelper.getBoolean(context, "Sound", true);
        new ToggleIcon(ringingButton, R.drawable.sound, R.drawable.no_sound,
                this).setChecked(value);
        value = PrefsHelper.getBoolean(context, "Shake", true);
        new ToggleIcon(soundButton, R.drawable.ringing, R.drawable.no_ringing,
                this).setChecked(value);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context c) {
        context = c;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.setting_view, this);

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
        scaler = new ScreenScaler();
        initViews();
    }

    /**
     * x and y are already in pixels, while width and height are reference units converted here, so
     * callers scale positions themselves.
     */
    private void placeView(ImageView view, int resource, float x, float y,
                           float width, float height) {
        view.setBackgroundResource(resource);
        view.setX(x);
        view.setY(y);
        addView(view, scaler.scaleWidth(width, screenWidth),
                scaler.scaleHeight(height, screenHeight));
    }

    @Override
    public void onToggled(View view, boolean on) {
        if (view == soundButton) {
            PrefsHelper.setBoolean(context, "Shake", on);
        } else if (view == ringingButton) {
            PrefsHelper.setBoolean(context, "Sound", on);
        }

    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener is an ImageView, so the cast holds; each branch
        // does nothing while no listener is set.
        ImageView clickedView = (ImageView) view;
        if (clickedView == backButton) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (clickedView == frame) {
            if (listener != null) {
                listener.onFrameClick();
            }
        } else if (clickedView == nextButton) {
            if (listener != null) {
                listener.onNextClick();
            }
        } else if (clickedView == prevButton) {
            if (listener != null) {
                listener.onPreviousClick();
            }
        } else if (clickedView == ringingButton) {
            if (listener != null) {
                listener.onRingingClick();
            }
        } else if (clickedView == soundButton) {
            if (listener != null) {
                listener.onSoundClick();
            }
        } else if (clickedView == shareButton) {
            if (listener != null) {
                listener.onShareClick();
            }
        }
    }

    /**
     * Restores the saved page with a smooth scroll; the pager can report that selection, which
     * writes the same index back and calls the listener.
     */
    public void setAdapter(BackgroundPagerAdapter adp) {
        pager.setAdapter(adp);
        currentBackground = prefs.getInt("config_choose_bg", 0);
        pager.setCurrentItem(currentBackground, true);
    }

    public void setOnListenerClickSetting(SettingViewListener listener) {
        this.listener = listener;
    }

}
