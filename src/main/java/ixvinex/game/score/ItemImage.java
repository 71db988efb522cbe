/*
 * Draws a rank badge: a medal image with a number text view over it. init reads the screen size
 * before initViews, so the medal can be sized from design units. setTextNumber then fills in the
 * number and shifts its position by digit count.
 */
package ixvinex.game.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vmb.gamefree.fruitcut3d.R;

import ixvinex.font.TextViewFont;
import ixvinex.game.setting.ScreenScaler;

public class ItemImage extends RelativeLayout {

	private Context context;
	private int screenWidth;
	private int screenHeight;
	private ScreenScaler scale;
	private ImageView medalImage;
	private TextViewFont numberText;

	public ItemImage(Context context) {

		super(context);

		init(context);
	}

	public ItemImage(Context context, AttributeSet set) {

		super(context, set);

		init(context);
	}

	public ItemImage(Context context, AttributeSet set, int defStyle) {

		super(context, set, defStyle);

		init(context);
	}

	private void initViews() {
		// Init medal
		medalImage = new ImageView(this.context);
		// The medal sits at the top-left corner of the badge, at 67.5 by 91.5 design units.
		this.placeView(medalImage, R.drawable.medal, 0f, 0f, 67.5f, 91.5f);
		// add number text
		numberText = new TextViewFont(this.context);
		// The text is added after the medal, so it is drawn on top of it.
		addView(numberText);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void init(Context context) {

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tem_view_image, this);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		scale = new ScreenScaler();
		initViews();

	}

	/**
	 * Unlike placeImage in HighScoreView, this method can place any View; the resource is applied
	 * only to ImageViews.
	 */
	private void placeView(View view, int resId, float x, float y, float width,
			float height) {

		// Calculate the scale for each size
		RectF scaleRect = scale.scaleRect(new RectF(0f, 0f, width, height),
				screenWidth, screenHeight);
		// Set image
		if (view instanceof ImageView) {
			ImageView image = (ImageView) view;
			image.setImageResource(resId);
		}
		// Set position
		view.setX(x);
		view.setY(y);
		this.addView(view, (int) (scaleRect.width()),
				(int) (scaleRect.height()));

	}

	public void setTextNumber(String number) {
		// Null or empty text is ignored, which leaves any earlier number shown.
		if (TextUtils.isEmpty(number)) {
			return;
		}
		numberText.setText(number);

		// Numbers of two or more digits start further left. "7" goes at 26.2 units and "10" at 21,
		// both 7 units down.
		if (number.length() > 1) {
			numberText.setX(scale.scaleWidth(21f, screenWidth));
			numberText.setY(scale.scaleHeight(7f, screenHeight));
		} else {
			numberText.setX(scale.scaleWidth(26.2f, screenWidth));
			numberText.setY(scale.scaleHeight(7f, screenHeight));
		}
	}

}
