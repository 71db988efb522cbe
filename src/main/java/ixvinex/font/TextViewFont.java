package ixvinex.font;

import android.content.Context;
import android.widget.TextView;

/**
 * Text over the rank medal. No font file is named, so the default typeface is kept.
 */
public class TextViewFont extends TextView {

	public TextViewFont(Context context) {
		super(context);
	}
}
