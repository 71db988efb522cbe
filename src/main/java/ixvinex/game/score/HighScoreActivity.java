/*
 * Shows the high-score screen: a background image chosen by a saved preference, and a
 * HighScoreView whose pager holds one score list per page. Each page's fragment pulls its rows
 * through loadScores, which reads from the store obtained from ScoreClient at the end of onCreate.
 */
package ixvinex.game.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vmb.gamefree.fruitcut3d.R;

import java.util.List;

import ixvinex.data.DataUnpacker;
import ixvinex.game.util.IndexTable;

public class HighScoreActivity extends android.support.v4.app.FragmentActivity implements
		HighScoreView.HighScoreListener {

	private HighScoreView scoreView;
	private HighScorePagerAdapter pagerAdapter;
	private ScoreClient client;
	private ScoreStore store;
	private SharedPreferences prefs;

	private void loadBackground(int index) {
		// The saved index picks an entry of IndexTable.values, whose value forms part of the
		// background file name. Glide caches the loaded image on disk.
		Glide.with(this)
				.load(DataUnpacker.imageDir + "bg0" + IndexTable.values[index]
						+ ".png").diskCacheStrategy(DiskCacheStrategy.ALL)
				.into((ImageView) findViewById(R.id.ivMain));

	}

	/**
	 * Needs store, which is set at the end of onCreate. Calling it earlier throws
	 * NullPointerException.
	 */
	public List<ScoreRecord> loadScores(int mode) {

		return store.getScores(mode);
	}

	@Override
	public void onBackClick() {

		// A back press in the view closes this activity.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);

		// Preferences are read from this named file; a missing key gives background index 0.
		prefs = getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
		// load background
		loadBackground(prefs.getInt("config_choose_bg", 0));

		scoreView = (HighScoreView) findViewById(R.id.high_score);
		// set event for back button
		scoreView.setOnListenerClickHighScore(this);
		// assign pageadapter for viewpager
		pagerAdapter = new HighScorePagerAdapter(this.getSupportFragmentManager());
		scoreView.getViewPager().setAdapter(pagerAdapter);
		// loading datastore
		this.client = ScoreClient.fromApi(ScoreManager.getApi());
		this.store = this.client.getStore();

	}

}
