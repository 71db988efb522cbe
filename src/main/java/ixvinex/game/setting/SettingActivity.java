/*
 * Settings screen that shows the chosen background full size in ivMain behind a SettingView, and
 * acts as that view's listener. When a pager page is selected, SettingView writes its index to
 * "config_choose_bg" in the "achievement_data" preferences and then calls onBackgroundChanged,
 * which reads the index back and reloads the background. The previous and next buttons move the
 * pager one page with animation, back finishes the activity, and share hands off to ShareHelper.
 */
package ixvinex.game.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vmb.gamefree.fruitcut3d.R;

import ixvinex.data.DataUnpacker;
import ixvinex.game.util.IndexTable;
import ixvinex.game.util.ShareHelper;

public class SettingActivity extends Activity implements
        SettingView.SettingViewListener {
    private SharedPreferences prefs;
    private SettingView settingView;
    private BackgroundPagerAdapter adapter;

    /**
     * Current page plus the offset, with no bounds check here; ViewPager.setCurrentItem clamps the
     * result to the pages that exist.
     */
    private int getPageIndex(int i) {
        return settingView.getViewPager().getCurrentItem() + i;
    }

    private void scrollPage(int step) {
        settingView.getViewPager().setCurrentItem(getPageIndex(step),
                true);
    }

    /**
     * The IndexTable.values entry at index is appended to "bg0": an entry of 3 loads
     * bg03.png. The pager shows position + 1 for the same page, so the two images match only while
     * values[i] equals i + 1.
     */
    private void loadBackground(int index) {
        Glide.with(this)
                .load(DataUnpacker.imageDir + "bg0" + IndexTable.values[index] + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.ivMain));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onShareClick() {
        ShareHelper.share(this);
    }

    @Override
    public void onSoundClick() {

    }

    @Override
    public void onRingingClick() {

    }

    @Override
    public void onPreviousClick() {
        scrollPage(-1);
    }

    @Override
    public void onNextClick() {
        scrollPage(1);
    }

    @Override
    public void onFrameClick() {

    }

    @Override
    public void onBackgroundChanged() {
        // Read back from preferences rather than from the pager, which depends on SettingView
        // committing the position before it calls this.
        int index = prefs.getInt("config_choose_bg", 0);
        loadBackground(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The same preferences file that ScoreStore and SettingView use; "config_choose_bg"
        // defaults to page 0.
        prefs = getSharedPreferences("achievement_data", MODE_PRIVATE);
        // Loaded before the pager exists so the background shows at once; the listener is attached
        // before setAdapter, so restoring a saved page other than 0 can report a selection and
        // load the image again.
        loadBackground(prefs.getInt("config_choose_bg", 0));
        settingView = (SettingView) findViewById(R.id.setting);
        settingView.setOnListenerClickSetting(this);
        adapter = new BackgroundPagerAdapter(
                this);
        settingView.setAdapter(adapter);

    }


}
