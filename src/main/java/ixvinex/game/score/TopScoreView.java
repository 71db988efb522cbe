/*
 * Tab bar of four score categories inflated from R.layout.top_score. A click on a tab sets the
 * selected ScoreType and repaints all four tabs: the selected one shows line01 behind its layout,
 * and the others show line02 on their line image. It then reports the type's int code to the
 * listener. setPosition does the same repaint from a code but notifies no one, and CLASS is
 * selected on creation.
 */
package ixvinex.game.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vmb.gamefree.fruitcut3d.R;

public class TopScoreView extends LinearLayout implements View.OnClickListener {
    /**
     * Set through setOnClickTopScore; onClick calls it without a null check, so it must be set
     * before any tab can be clicked.
     */
    private TopScoreListener listener ;
    interface TopScoreListener{
        void onScoreSelected(int position);
    }
    /**
     * Null after setPosition receives a code outside 0 to 3; the previous highlight then stays on
     * screen.
     */
    private ScoreType selected;
    private RelativeLayout timeLayout;
    private RelativeLayout classLayout;
    private RelativeLayout oneShotLayout;
    private RelativeLayout pipLayout;
    private ImageView timeLine;
    private ImageView classLine;
    private ImageView oneShotLine;
    private ImageView pipLine;

    public TopScoreView(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context c) {
        LayoutInflater li = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.top_score, this);
        timeLayout = (RelativeLayout) findViewById(R.id.score_time);
        classLayout = (RelativeLayout) findViewById(R.id.score_class);
        oneShotLayout = (RelativeLayout) findViewById(R.id.score_one_shot);
        pipLayout = (RelativeLayout) findViewById(R.id.score_pip);

        timeLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        oneShotLayout.setOnClickListener(this);
        pipLayout.setOnClickListener(this);

        timeLine = (ImageView) findViewById(R.id.line_score_time);
        classLine = (ImageView) findViewById(R.id.line_score_class);
        oneShotLine = (ImageView) findViewById(R.id.line_score_one_shot);
        pipLine = (ImageView) findViewById(R.id.line_score_pip);

        // Starts on CLASS, code 0, the same state setPosition(0) produces.
        selected = ScoreType.CLASS;
        showSelection(selected);


    }

    /**
     * Sets the background of a tab and of its line image in one call.
     */
    private void setHighlight(RelativeLayout layout, ImageView img, int resLayout, int resImage) {

        layout.setBackgroundResource(resLayout);
        img.setBackgroundResource(resImage);
    }

    /**
     * The first pair is drawn as selected and the other three as unselected; showSelection passes
     * the four tabs in a different order for each type.
     */
    private void highlightAll(RelativeLayout selectedLayout, ImageView selectedImage, RelativeLayout
            notSelected1, ImageView notSelectedImage1, RelativeLayout notSelected2, ImageView notSelectedImage2,
                              RelativeLayout notSelected3, ImageView notSelectedImage3) {
        setHighlight(selectedLayout, selectedImage, R.drawable.line01, android.R.color.transparent);
        setHighlight(notSelected1, notSelectedImage1, android.R.color.transparent, R.drawable.line02);
        setHighlight(notSelected2, notSelectedImage2, android.R.color.transparent, R.drawable.line02);
        setHighlight(notSelected3, notSelectedImage3, android.R.color.transparent, R.drawable.line02);
    }

    /**
     * Does nothing for null, which is why callers check selected first.
     */
    private void showSelection(ScoreType value) {
        if (value == ScoreType.TIME) {
            highlightAll(timeLayout, timeLine, classLayout, classLine, oneShotLayout, oneShotLine, pipLayout, pipLine);

        } else if (value == ScoreType.CLASS) {
            highlightAll(classLayout, classLine, timeLayout, timeLine, oneShotLayout, oneShotLine, pipLayout, pipLine);
        } else if (value == ScoreType.ONE_SHOT) {
            highlightAll(oneShotLayout, oneShotLine, timeLayout, timeLine, classLayout, classLine, pipLayout, pipLine);
        } else if (value == ScoreType.PIPLINE) {
            highlightAll(pipLayout, pipLine, timeLayout, timeLine, classLayout, classLine, oneShotLayout, oneShotLine);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_time:
                selected = ScoreType.TIME;
                break;
            case R.id.score_class:
                selected = ScoreType.CLASS;
                break;
            case R.id.score_one_shot:
                selected = ScoreType.ONE_SHOT;
                break;
            case R.id.score_pip:
                selected = ScoreType.PIPLINE;
                break;
            default:
                selected = null;
                break;
        }
        if (selected != null) {
            showSelection(selected);
            // Reports selected.value rather than the tab's place in the layout, e.g. 1 for the
            // time tab even though it is laid out first.
            listener.onScoreSelected(selected.value);
        }
    }
    public void setOnClickTopScore(TopScoreListener listener){
        this.listener=listener;
    }
    /**
     * Takes the same codes as ScoreType.value (0 CLASS, 1 TIME, 2 ONE_SHOT, 3 PIPLINE) and only
     * repaints, so setting a tab from code is not echoed back to the listener.
     */
    public void setPosition(int pos){
        switch (pos){
            case 1:
                selected = ScoreType.TIME;
                break;
            case 0:
                selected = ScoreType.CLASS;
                break;
            case 2:
                selected = ScoreType.ONE_SHOT;
                break;
            case 3:
                selected = ScoreType.PIPLINE;
                break;
            default:
                selected = null;
                break;
        }
        if (selected != null) {
            showSelection(selected);
        }
    }
}
