/*
 * Loads a fixed list of raw sound resources into a pooled player and shares one instance of it.
 * getInstance returns the library's AudioPlayer unless easySound is set, and otherwise builds this
 * player on first use.
 */
package ixvinex.game.fruitcut3d.fruit;

import android.app.Activity;
import android.content.Context;

import com.vmb.gamefree.fruitcut3d.R;

import ixvinex.game.AudioPlayer;

public class SoundPlayer extends ixvinex.game.SoundPlayer{
	private static volatile AudioPlayer instance = null;

	public SoundPlayer(Context activity) {
		super(6, 12);
		int[] resources = { R.raw.slice_strawberry,
							R.raw.slice_pear,
							R.raw.slice_kiwifriut, //3
							R.raw.slice_apple,
							R.raw.slice_banana, //5
							R.raw.slice_watermelon,
							R.raw.slice_tomato, //7
							R.raw.wield_normal_middle,
							R.raw.wield_normal_high,
							R.raw.wield_reverse_middle,
							R.raw.wield_reverse_high,
							R.raw.shoot, //12
							R.raw.buring,
							R.raw.combo,
							R.raw.super_combo,
							R.raw.fruit_fallout,
							R.raw.gameover,
							R.raw.slice_bomb, // bomb
							R.raw.stageup}; //stageup



		load(activity, resources, null, 6);
	}

	public static AudioPlayer getInstance(Activity activity, boolean easySound) {
		if (!easySound)
			return AudioPlayer.getInstance(activity);

		// The lock makes the null check and the construction one step, so concurrent callers get
		// the same instance.
		synchronized (SoundPlayer.class) {
			if (instance == null)
				instance = new SoundPlayer(activity);

			return instance;
		}
	}

	public static void releaseInstance() {
		synchronized (SoundPlayer.class) {
			if (instance != null)
				instance.release();

			// Clearing the slot makes the next getInstance call build a fresh player.
			instance = null;
		}
	}
}
