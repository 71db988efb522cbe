/*
 * Builds the high-score popup: a centred background panel, a back button, a TopScoreView tab bar,
 * a ScoreViewPager below it and a ninja image at the lower left. Each child is placed at an
 * absolute pixel position, with sizes scaled from design units by ScreenScaler against the screen
 * size read in init. Picking a tab moves the pager, and swiping the pager updates the tab bar.
 * Only the back button is acted on, through the registered HighScoreListener.
 */
package ixvinex.game.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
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

import ixvinex.game.setting.BackgroundPagerAdapter;
import ixvinex.game.setting.ScreenScaler;

public class HighScoreView extends RelativeLayout implements View.OnClickListener {

	public interface HighScoreListener {

		void onBackClick();

	}

	private Context context;
	private int screenWidth;
	private int screenHeight;
	private ScreenScaler scale;
	private ImageView backButton;
	private ImageView background;
	private ImageView ninjaImage;
	private ImageView rankButton;
	private ImageView shareButton;
	private ImageView prevButton;
	private ImageView nextButton;
	private TopScoreView topScoreView;

	private ScoreViewPager viewPager;
	private HighScoreListener listener;

	public HighScoreView(Context context) {

		super(context);
		init(context);
	}

	public HighScoreView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public HighScoreView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	// add button back and back ground
	private void initViews() {
		// Init button back
		backButton = new ImageView(this.context);
		backButton.setOnClickListener(this);
		background = new ImageView(this.context);
		background.setEnabled(false);
		background.setFocusableInTouchMode(false);
		background.setFocusable(false);
		// init image ninja
		ninjaImage = new ImageView(this.context);
		ninjaImage.setOnClickListener(this);
		rankButton = new ImageView(this.context);
		rankButton.setOnClickListener(this);
		shareButton = new ImageView(this.context);
		shareButton.setOnClickListener(this);
		prevButton = new ImageView(this.context);
		prevButton.setOnClickListener(this);
		nextButton = new ImageView(this.context);
		nextButton.setOnClickListener(this);
		// The background placed next is centred. With a scaled width of 809 on a 1280-pixel-wide
		// screen, its x is 640 - 404.5 = 235.5, and y is found the same way from the height.
		topScoreView = new TopScoreView(context);
		// add background
		this.placeImage(background, R.drawable.bgr_popup_highscore,
				screenWidth / 2 - scale.scaleWidth(809, screenWidth)
						/ 2f,
				screenHeight / 2 - scale.scaleHeight(519, screenHeight)
						/ 2f, 809f, 519f);
		// add back button
		this.placeImage(backButton, R.drawable.back_btn,
				scale.scaleWidth(25f, screenWidth),
				scale.scaleHeight(25, screenHeight), 74.4f, 62.4f);
		// The tab bar spans the panel width less a 7.5-unit inset on each side and sits 115.5
		// units below the panel top. It reads background.getX and getY, so the background must be
		// placed first.
		int width = scale.scaleWidth(809, screenWidth)
				- scale.scaleWidth(7.5f, screenWidth) * 2;
		int height = scale.scaleHeight(68f, screenHeight);
		float x = background.getX() + scale.scaleWidth(7.5f, screenWidth);
		float y = background.getY() + scale.scaleHeight(115.5f, screenHeight);
		topScoreView.setX(x);
		topScoreView.setY(y);
		this.addView(topScoreView, width, height);
		// Picking a tab scrolls the pager to the same index with animation.
		topScoreView.setOnClickTopScore(new TopScoreView.TopScoreListener() {

			@Override
			public void onScoreSelected(int position) {
				System.out.println("onTopScorePosition" + position);
				viewPager.setCurrentItem(position, true);

			}

		});
		// init viewpager and add it
		viewPager = new ScoreViewPager(context);
		viewPager.setId(R.id.vpPager);
		width = scale.scaleWidth(809, screenWidth)
				- scale.scaleWidth(7.5f, screenWidth) * 2;
		// The pager fills the panel from the bottom of the tab bar down to a 41-unit margin. If
		// the scaled values were 519, 183 and 41, pagerHeight would be 519 - 183 - 41 = 295.
		int pagerHeight = scale.scaleHeight(519, screenHeight)
				- (int) (topScoreView.getY() + height - background.getY())
				- scale.scaleHeight(41, screenHeight);
		x = background.getX() + scale.scaleWidth(7.5f, screenWidth);
		y = height + topScoreView.getY();
		viewPager.setX(x);
		viewPager.setY(y);
		this.addView(viewPager, width, pagerHeight);
		// The bottom of the ninja image lines up with the bottom of the panel. It is added after
		// the pager, so it is drawn over it.
		this.placeImage(
				ninjaImage,
				R.drawable.ninja,
				scale.scaleWidth(25f, screenWidth),
				background.getY()
						+ scale.scaleHeight(519, screenHeight)
						- scale.scaleHeight(294, screenHeight), 206.0f, 294.0f);
		// Swiping to a page passes the new page index to the tab bar.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("setOnPageChangeListener" + position);
				topScoreView.setPosition(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void init(Context context) {

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.setting_view, this);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		scale = new ScreenScaler();
		// initViews runs last because it sizes every child from screenWidth, screenHeight and
		// scale.
		initViews();

	}

	/**
	 * x and y must already be in pixels, while width and height are design units that are scaled
	 * here. The child is added at the scaled size.
	 */
	private void placeImage(ImageView image, int resId, float x, float y,
			float width, float height) {

		// Calculate the scale for each size
		RectF scaleRect = scale.scaleRect(new RectF(0f, 0f, width, height),
				screenWidth, screenHeight);
		// Set image
		image.setImageResource(resId);
		// Set position
		image.setX(x);
		image.setY(y);
		this.addView(image, (int) (scaleRect.width()),
				(int) (scaleRect.height()));

	}

	public ScoreViewPager getViewPager() {

		return this.viewPager;
	}

	@Override
	public void onClick(View view) {

		// Every view registered with this listener is an ImageView, so the cast holds. Only the
		// back button does anything, and only when a listener is set.
		ImageView iv = (ImageView) view;
		if (iv == backButton && listener != null) {
			listener.onBackClick();
		}

	}

	/**
	 * Replaces the pager's adapter; HighScoreActivity sets its adapter through getViewPager
	 * instead.
	 */
	public void setAdapter(BackgroundPagerAdapter adapter) {
		this.viewPager.setAdapter(adapter);

	}

	public void setOnListenerClickHighScore(HighScoreListener listener) {

		this.listener = listener;
	}

}
