/*
 * Builds the fixed table of 167 texture regions that the fruit game draws from, and gives each
 * region its filtering and wrapping settings. loadSprites fills a local 174-slot array and passes
 * it to onSpritesChanged, which attaches one of two shared TextureParams objects. It then hands
 * the array to setSprites from TextureCache. The public int arrays are ordered lists of table
 * positions for multi-frame effects. The two params objects are built once in the static
 * initializer, before any instance exists, and nine positions get nearest filtering while the rest
 * get linear.
 */
package ixvinex.game.fruitcut3d.fruit;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render2.TextureCache;
import ixvinex.game.render2.TextureParams;
import ixvinex.game.render2.TextureRegion;

/**
 * A texture cache for the fruit game. loadSprites builds its sprite table, and the public frame arrays
 * below are positions in that table, not file names. Inserting, removing or reordering an entry in
 * loadSprites shifts these arrays and the hex indices in onSpritesChanged, so all three must change
 * together.
 */
public class FruitSprites extends TextureCache {
	/**
	 * Static and not final, so one assignment changes the value seen by every caller in the
	 * process.
	 */
	public static float defaultSpriteSize = 64;
	/**
	 * Each frame array lists positions in ascending order, so walking it follows the numbering in
	 * the file names: huohua_01 to _03 sit at 3, 4 and 5.
	 */
	public static final int[] huohuaFrames = new int[]{3,4,5,};
	/**
	 * Entry 6 (juice_boluo_1) was built with 64s, while 7 and 8 were built with 128s, so the
	 * frames of one juice array do not share one region size; the other juice arrays follow the
	 * same 64, 128, 128 pattern.
	 */
	public static final int[] boluoJuiceFrames = new int[]{6,7,8,};
	/**
	 * Eleven positions, 10 through 20, matching juice_fly_boluo_01 to _11; green (22 to 32) and
	 * white (58 to 68) also have eleven, while kiwifruit, red and yellow have twelve, so code
	 * stepping through a frame array must use that array's own length rather than a shared count.
	 */
	public static final int[] flyBoluoFrames = new int[]{10,11,12,13,14,15,16,17,18,19,20,};
	public static final int[] flyGreenFrames = new int[]{22,23,24,25,26,27,28,29,30,31,32,};
	/**
	 * Twelve positions, 33 to 44, for juice_fly_kiwifruit_01 to _12; this block directly follows
	 * the green one, so adding an image between them shifts this array and every later one.
	 */
	public static final int[] kiwifruitFlyFrames = new int[]{33,34,35,36,37,38,39,40,41,42,43,44,};
	public static final int[] flyRedFrames = new int[]{45,46,47,48,49,50,51,52,53,54,55,56,};
	public static final int[] flyWhiteFrames = new int[]{58,59,60,61,62,63,64,65,66,67,68,};
	public static final int[] flyYellowFrames = new int[]{69,70,71,72,73,74,75,76,77,78,79,80,};
	/**
	 * Positions 81 to 83 are juice_green_1, _4 and _5; the five juice arrays after it are
	 * consecutive triples ending at 95, just before li.png at 96.
	 */
	public static final int[] greenJuiceFrames = new int[]{81,82,83,};
	public static final int[] kiwifruitJuiceFrames = new int[]{84,85,86,};
	public static final int[] redJuiceFrames = new int[]{87,88,89,};
	public static final int[] whiteJuiceFrames = new int[]{90,91,92,};
	public static final int[] yellowJuiceFrames = new int[]{93,94,95,};
	/**
	 * A single shared instance: onSpritesChanged assigns this same reference to every filled slot
	 * before overriding nine, so 167 filled minus 9 leaves 158 sprites pointing at it, and
	 * changing one of its fields changes all of them at once.
	 */
	public static TextureParams linearRepeatParams;
	public static TextureParams nearestRepeatParams;
	
	static {
		// Both params objects are filled at class initialization, so they exist before any
		// loadSprites runs. GL_LINEAR blends neighbouring texels when an image is scaled.
		// GL_REPEAT on both S and T makes texture coordinates outside 0 to 1 wrap around instead
		// of clamping.
		linearRepeatParams = new TextureParams();
		linearRepeatParams.magFilter = GL10.GL_LINEAR;
		linearRepeatParams.minFilter = GL10.GL_LINEAR;
		linearRepeatParams.wrapS = GL10.GL_REPEAT;
		linearRepeatParams.wrapT = GL10.GL_REPEAT;
		
		// Same wrapping as the linear set, but GL_NEAREST for both magnification and minification
		// takes the single closest texel, so scaled images keep hard pixel edges instead of being
		// smoothed.
		nearestRepeatParams = new TextureParams();
		nearestRepeatParams.magFilter = GL10.GL_NEAREST;
		nearestRepeatParams.minFilter = GL10.GL_NEAREST;
		nearestRepeatParams.wrapS = GL10.GL_REPEAT;
		nearestRepeatParams.wrapT = GL10.GL_REPEAT;
	}
	
	/**
	 * Passes all three arguments unchanged to TextureCache; the sprite table is only built later,
	 * when loadSprites is called.
	 */
	public FruitSprites(Resources resources, String fileName, int capacity) {
		super(resources, fileName, capacity);
	}

	/**
	 * Builds the table, applies per-sprite params, then installs it; each call allocates a fresh
	 * array of new TextureRegion objects rather than reusing the previous ones.
	 */
	public void loadSprites() {
		// The array has 174 slots, but only positions 0 through 166 are assigned below, so 167
		// regions are filled and 7 trailing slots stay null.
		TextureRegion[] sprites = new TextureRegion[174];
		// Each region gets a file name and four sizes. In most entries the second pair is a power
		// of two at least as large as the first, for example game_background at 123 gives 480 by
		// 320 inside 512 by 512. The square fruit images repeat 256 four times.
		sprites[0] = new TextureRegion("blackboon.png", 256, 256, 256, 256);
		sprites[1] = new TextureRegion("boluo.png", 256, 256, 256, 256);
		sprites[2] = new TextureRegion("caomei.png", 256, 256, 256, 256);
		sprites[3] = new TextureRegion("huohua_01.png", 256, 256, 256, 256);
		sprites[4] = new TextureRegion("huohua_02.png", 256, 256, 256, 256);
		sprites[5] = new TextureRegion("huohua_03.png", 256, 256, 256, 256);
		sprites[6] = new TextureRegion("juice_boluo_1.png", 64, 64, 64, 64);
		sprites[7] = new TextureRegion("juice_boluo_4.png", 128, 128, 128, 128);
		sprites[8] = new TextureRegion("juice_boluo_5.png", 128, 128, 128, 128);
		sprites[9] = new TextureRegion("juice_fly_boluo_00.png", 128, 128, 128, 128);
		sprites[10] = new TextureRegion("juice_fly_boluo_01.png", 128, 128, 128, 128);
		sprites[11] = new TextureRegion("juice_fly_boluo_02.png", 128, 128, 128, 128);
		sprites[12] = new TextureRegion("juice_fly_boluo_03.png", 128, 128, 128, 128);
		sprites[13] = new TextureRegion("juice_fly_boluo_04.png", 128, 128, 128, 128);
		sprites[14] = new TextureRegion("juice_fly_boluo_05.png", 128, 128, 128, 128);
		sprites[15] = new TextureRegion("juice_fly_boluo_06.png", 128, 128, 128, 128);
		sprites[16] = new TextureRegion("juice_fly_boluo_07.png", 128, 128, 128, 128);
		sprites[17] = new TextureRegion("juice_fly_boluo_08.png", 128, 128, 128, 128);
		sprites[18] = new TextureRegion("juice_fly_boluo_09.png", 128, 128, 128, 128);
		sprites[19] = new TextureRegion("juice_fly_boluo_10.png", 128, 128, 128, 128);
		sprites[20] = new TextureRegion("juice_fly_boluo_11.png", 128, 128, 128, 128);
		sprites[21] = new TextureRegion("juice_fly_green_00.png", 128, 128, 128, 128);
		sprites[22] = new TextureRegion("juice_fly_green_01.png", 128, 128, 128, 128);
		sprites[23] = new TextureRegion("juice_fly_green_02.png", 128, 128, 128, 128);
		sprites[24] = new TextureRegion("juice_fly_green_03.png", 128, 128, 128, 128);
		sprites[25] = new TextureRegion("juice_fly_green_04.png", 128, 128, 128, 128);
		sprites[26] = new TextureRegion("juice_fly_green_05.png", 128, 128, 128, 128);
		sprites[27] = new TextureRegion("juice_fly_green_06.png", 128, 128, 128, 128);
		sprites[28] = new TextureRegion("juice_fly_green_07.png", 128, 128, 128, 128);
		sprites[29] = new TextureRegion("juice_fly_green_08.png", 128, 128, 128, 128);
		sprites[30] = new TextureRegion("juice_fly_green_09.png", 128, 128, 128, 128);
		sprites[31] = new TextureRegion("juice_fly_green_10.png", 128, 128, 128, 128);
		sprites[32] = new TextureRegion("juice_fly_green_11.png", 128, 128, 128, 128);
		sprites[33] = new TextureRegion("juice_fly_kiwifruit_01.png", 128, 128, 128, 128);
		sprites[34] = new TextureRegion("juice_fly_kiwifruit_02.png", 128, 128, 128, 128);
		sprites[35] = new TextureRegion("juice_fly_kiwifruit_03.png", 128, 128, 128, 128);
		sprites[36] = new TextureRegion("juice_fly_kiwifruit_04.png", 128, 128, 128, 128);
		sprites[37] = new TextureRegion("juice_fly_kiwifruit_05.png", 128, 128, 128, 128);
		sprites[38] = new TextureRegion("juice_fly_kiwifruit_06.png", 128, 128, 128, 128);
		sprites[39] = new TextureRegion("juice_fly_kiwifruit_07.png", 128, 128, 128, 128);
		sprites[40] = new TextureRegion("juice_fly_kiwifruit_08.png", 128, 128, 128, 128);
		sprites[41] = new TextureRegion("juice_fly_kiwifruit_09.png", 128, 128, 128, 128);
		sprites[42] = new TextureRegion("juice_fly_kiwifruit_10.png", 128, 128, 128, 128);
		sprites[43] = new TextureRegion("juice_fly_kiwifruit_11.png", 128, 128, 128, 128);
		sprites[44] = new TextureRegion("juice_fly_kiwifruit_12.png", 128, 128, 128, 128);
		sprites[45] = new TextureRegion("juice_fly_red_01.png", 128, 128, 128, 128);
		sprites[46] = new TextureRegion("juice_fly_red_02.png", 128, 128, 128, 128);
		sprites[47] = new TextureRegion("juice_fly_red_03.png", 128, 128, 128, 128);
		sprites[48] = new TextureRegion("juice_fly_red_04.png", 128, 128, 128, 128);
		sprites[49] = new TextureRegion("juice_fly_red_05.png", 128, 128, 128, 128);
		sprites[50] = new TextureRegion("juice_fly_red_06.png", 128, 128, 128, 128);
		sprites[51] = new TextureRegion("juice_fly_red_07.png", 128, 128, 128, 128);
		sprites[52] = new TextureRegion("juice_fly_red_08.png", 128, 128, 128, 128);
		sprites[53] = new TextureRegion("juice_fly_red_09.png", 128, 128, 128, 128);
		sprites[54] = new TextureRegion("juice_fly_red_10.png", 128, 128, 128, 128);
		// Positions 111 to 165 run alphabetically among themselves, and chengzi is appended last
		// at 166 rather than beside the other fruit images, so an entry's position cannot be
		// inferred from where its name would sort.
		sprites[55] = new TextureRegion("juice_fly_red_11.png", 128, 128, 128, 128);
		sprites[56] = new TextureRegion("juice_fly_red_12.png", 128, 128, 128, 128);
		sprites[57] = new TextureRegion("juice_fly_white_00.png", 128, 128, 128, 128);
		sprites[58] = new TextureRegion("juice_fly_white_01.png", 128, 128, 128, 128);
		sprites[59] = new TextureRegion("juice_fly_white_02.png", 128, 128, 128, 128);
		sprites[60] = new TextureRegion("juice_fly_white_03.png", 128, 128, 128, 128);
		sprites[61] = new TextureRegion("juice_fly_white_04.png", 128, 128, 128, 128);
		sprites[62] = new TextureRegion("juice_fly_white_05.png", 128, 128, 128, 128);
		sprites[63] = new TextureRegion("juice_fly_white_06.png", 128, 128, 128, 128);
		sprites[64] = new TextureRegion("juice_fly_white_07.png", 128, 128, 128, 128);
		sprites[65] = new TextureRegion("juice_fly_white_08.png", 128, 128, 128, 128);
		sprites[66] = new TextureRegion("juice_fly_white_09.png", 128, 128, 128, 128);
		sprites[67] = new TextureRegion("juice_fly_white_10.png", 128, 128, 128, 128);
		sprites[68] = new TextureRegion("juice_fly_white_11.png", 128, 128, 128, 128);
		sprites[69] = new TextureRegion("juice_fly_yellow_01.png", 128, 128, 128, 128);
		sprites[70] = new TextureRegion("juice_fly_yellow_02.png", 128, 128, 128, 128);
		sprites[71] = new TextureRegion("juice_fly_yellow_03.png", 128, 128, 128, 128);
		sprites[72] = new TextureRegion("juice_fly_yellow_04.png", 128, 128, 128, 128);
		sprites[73] = new TextureRegion("juice_fly_yellow_05.png", 128, 128, 128, 128);
		// life, points, the three number images, shuiguo and task_number use the six-argument
		// form; every such entry here passes 1 as the fifth argument, with 2, 10 or 11 as the
		// sixth.
		sprites[74] = new TextureRegion("juice_fly_yellow_06.png", 128, 128, 128, 128);
		// logo and more_game use fractional sizes and repeat the same pair twice, as
		// gameover_score_back, pipeline and time_mode do with whole numbers.
		sprites[75] = new TextureRegion("juice_fly_yellow_07.png", 128, 128, 128, 128);
		sprites[76] = new TextureRegion("juice_fly_yellow_08.png", 128, 128, 128, 128);
		sprites[77] = new TextureRegion("juice_fly_yellow_09.png", 128, 128, 128, 128);
		sprites[78] = new TextureRegion("juice_fly_yellow_10.png", 128, 128, 128, 128);
		sprites[79] = new TextureRegion("juice_fly_yellow_11.png", 128, 128, 128, 128);
		sprites[80] = new TextureRegion("juice_fly_yellow_12.png", 128, 128, 128, 128);
		sprites[81] = new TextureRegion("juice_green_1.png", 64, 64, 64, 64);
		sprites[82] = new TextureRegion("juice_green_4.png", 128, 128, 128, 128);
		sprites[83] = new TextureRegion("juice_green_5.png", 128, 128, 128, 128);
		sprites[84] = new TextureRegion("juice_kiwifruit_1.png", 64, 64, 64, 64);
		sprites[85] = new TextureRegion("juice_kiwifruit_4.png", 128, 128, 128, 128);
		sprites[86] = new TextureRegion("juice_kiwifruit_5.png", 128, 128, 128, 128);
		sprites[87] = new TextureRegion("juice_red_1.png", 64, 64, 64, 64);
		sprites[88] = new TextureRegion("juice_red_4.png", 128, 128, 128, 128);
		sprites[89] = new TextureRegion("juice_red_5.png", 128, 128, 128, 128);
		sprites[90] = new TextureRegion("juice_white_1.png", 64, 64, 64, 64);
		sprites[91] = new TextureRegion("juice_white_4.png", 128, 128, 128, 128);
		sprites[92] = new TextureRegion("juice_white_5.png", 128, 128, 128, 128);
		sprites[93] = new TextureRegion("juice_yellow_1.png", 64, 64, 64, 64);
		sprites[94] = new TextureRegion("juice_yellow_4.png", 128, 128, 128, 128);
		sprites[95] = new TextureRegion("juice_yellow_5.png", 128, 128, 128, 128);
		sprites[96] = new TextureRegion("li.png", 256, 256, 256, 256);
		sprites[97] = new TextureRegion("mihoutao.png", 256, 256, 256, 256);
		sprites[98] = new TextureRegion("pingguo.png", 256, 256, 256, 256);
		sprites[99] = new TextureRegion("scratch_shining_long.png", 64, 256, 64, 256);
		sprites[100] = new TextureRegion("scratch_shining_short.png", 64, 256, 64, 256);
		sprites[101] = new TextureRegion("slice_body_01.png", 64, 32, 64, 32);
		sprites[102] = new TextureRegion("slice_body_02.png", 64, 32, 64, 32);
		sprites[103] = new TextureRegion("slice_body_03.png", 64, 32, 64, 32);
		sprites[104] = new TextureRegion("slice_body_04.png", 64, 32, 64, 32);
		sprites[105] = new TextureRegion("slice_body_05.png", 64, 32, 64, 32);
		sprites[106] = new TextureRegion("slice_body_06.png", 64, 32, 64, 32);
		sprites[107] = new TextureRegion("xiangjiao.png", 256, 256, 256, 256);
		sprites[108] = new TextureRegion("xigua.png", 256, 256, 256, 256);
		sprites[109] = new TextureRegion("xihongshi.png", 256, 256, 256, 256);
		sprites[110] = new TextureRegion("yezi.png", 256, 256, 256, 256);
		sprites[111] = new TextureRegion("achivement.png", 135, 31, 256, 32);
		sprites[112] = new TextureRegion("alarm.png", 296, 65, 512, 128);
		sprites[113] = new TextureRegion("belt.png", 66, 65, 128, 128);
		sprites[114] = new TextureRegion("border.png", 296, 65, 512, 128);
		sprites[115] = new TextureRegion("button_bg_blue.png", 76, 76, 128, 128);
		sprites[116] = new TextureRegion("button_bg_green.png", 110, 110, 128, 128);
		sprites[117] = new TextureRegion("button_bg_orange.png", 76, 76, 128, 128);
		sprites[118] = new TextureRegion("button_bg_red.png", 76, 76, 128, 128);
		sprites[119] = new TextureRegion("classic.png", 89, 31, 128, 32);
		sprites[120] = new TextureRegion("combo.png", 131, 78, 256, 128);
		sprites[121] = new TextureRegion("comingsoon.png", 135, 31, 256, 32);
		sprites[122] = new TextureRegion("fruitout_tip.png", 58, 58, 64, 64);
		sprites[123] = new TextureRegion("game_background.png", 480, 320, 512, 512);
		sprites[124] = new TextureRegion("gameover_score_back.png", 235, 147, 235, 147);
		sprites[125] = new TextureRegion("help_1.png", 275, 84, 512, 128);
		sprites[126] = new TextureRegion("help_2.png", 342, 50, 512, 64);
		sprites[127] = new TextureRegion("help_3.png", 488, 50, 512, 64);
		sprites[128] = new TextureRegion("highscore.png", 135, 31, 256, 32);
		sprites[129] = new TextureRegion("icon_apple.png", 43, 43, 64, 64);
		sprites[130] = new TextureRegion("life.png", 67, 34, 128, 64, 1, 2);
		sprites[131] = new TextureRegion("logo.png", 243.6f, 94.666664f, 243.6f, 94.666664f);
		sprites[132] = new TextureRegion("mode_select.png", 249, 62, 256, 64);
		sprites[133] = new TextureRegion("more_game.png", 162.66667f, 44.666668f, 162.66667f, 44.666668f);
		sprites[134] = new TextureRegion("new.png", 60, 42, 64, 64);
		sprites[135] = new TextureRegion("newbest.png", 62, 62, 64, 64);
		sprites[136] = new TextureRegion("newgame.png", 148, 31, 256, 32);
		sprites[137] = new TextureRegion("number_3.png", 214, 43, 256, 64, 1, 10);
		sprites[138] = new TextureRegion("number_big.png", 214, 26, 256, 32, 1, 11);
		sprites[139] = new TextureRegion("number_small.png", 154, 19, 256, 32, 1, 10);
		sprites[140] = new TextureRegion("oneshot.png", 120, 25, 128, 32);
		sprites[141] = new TextureRegion("pause_button.png", 36, 36, 64, 64);
		sprites[142] = new TextureRegion("pipeline.png", 173, 60, 173, 60);
		sprites[143] = new TextureRegion("play.png", 89, 31, 128, 32);
		sprites[144] = new TextureRegion("points.png", 36, 13, 64, 16, 1, 2);
		sprites[145] = new TextureRegion("retry.png", 89, 31, 128, 32);
		sprites[146] = new TextureRegion("rock_24h.png", 135, 31, 256, 32);
		sprites[147] = new TextureRegion("scores.png", 62, 15, 64, 16);
		sprites[148] = new TextureRegion("shuiguo.png", 400, 43, 512, 64, 1, 10);
		sprites[149] = new TextureRegion("stage.png", 58, 18, 64, 32);
		sprites[150] = new TextureRegion("stages.png", 62, 15, 64, 16);
		sprites[151] = new TextureRegion("start_general.png", 253, 279, 256, 512);
		sprites[152] = new TextureRegion("submit.png", 87, 26, 128, 32);
		sprites[153] = new TextureRegion("super_combo.png", 131, 78, 256, 128);
		sprites[154] = new TextureRegion("task_help1.png", 410, 58, 512, 64);
		sprites[155] = new TextureRegion("task_levelup.png", 289, 45, 512, 64);
		sprites[156] = new TextureRegion("task_number.png", 213, 26, 256, 32, 1, 11);
		sprites[157] = new TextureRegion("taskborder.png", 245, 65, 256, 128);
		sprites[158] = new TextureRegion("time_mode.png", 147, 147, 147, 147);
		sprites[159] = new TextureRegion("timer_green.png", 45, 50, 64, 64);
		sprites[160] = new TextureRegion("timer_light.png", 45, 50, 64, 64);
		sprites[161] = new TextureRegion("timer_red.png", 45, 50, 64, 64);
		sprites[162] = new TextureRegion("tip_best.png", 66, 21, 128, 32);
		sprites[163] = new TextureRegion("tip_gameover.png", 343, 86, 512, 128);
		sprites[164] = new TextureRegion("tip_gongrats.png", 343, 86, 512, 128);
		sprites[165] = new TextureRegion("tip_guide.png", 97, 97, 128, 128);
		sprites[166] = new TextureRegion("chengzi.png", 256, 256, 256, 256);
		
		// Params are attached while the array is still local, so every filled slot already carries
		// its TextureParams reference when setSprites receives the array; swapping these two calls
		// would hand over regions before onSpritesChanged has set their params.
		onSpritesChanged(sprites);
		setSprites(sprites);
	}

	/**
	 * First gives every filled slot the linear settings, then overrides nine fixed positions with
	 * nearest; the loop must run first, because running it afterwards would overwrite those
	 * overrides.
	 */
	@Override
	protected void onSpritesChanged(TextureRegion[] sprites) {
		// N is read once from the array length, 174 here, so the loop also visits the null tail
		// and depends on the null check below.
		for (int i = 0, N = sprites.length; i < N; i++) {
			// trailing slots of the array are left unfilled
			if (sprites[i] != null) {
				sprites[i].params = linearRepeatParams;
			}
		}
		
		// 0x7B is 123 (game_background) and 0x71 is 113 (belt). These writes have no null check,
		// so each listed position must be filled in whatever array is passed, or a
		// NullPointerException is thrown.
		sprites[0x7B].params = nearestRepeatParams;	// game_background
		sprites[0x71].params = nearestRepeatParams;	// belt
		
		// 0x65 through 0x6A are 101 through 106, the six slice_body images, each built as 64 by
		// 32.
		sprites[0x65].params = nearestRepeatParams;	// slice_body_01
		sprites[0x66].params = nearestRepeatParams;	// slice_body_02
		sprites[0x67].params = nearestRepeatParams;	// slice_body_03
		sprites[0x68].params = nearestRepeatParams;	// slice_body_04
		sprites[0x69].params = nearestRepeatParams;	// slice_body_05
		sprites[0x6A].params = nearestRepeatParams;	// slice_body_06
		// 0xA0 is 160, timer_light; its neighbours timer_green at 159 and timer_red at 161 keep
		// linear filtering.
		sprites[0xA0].params = nearestRepeatParams;	// timer_light
	}
	
}
