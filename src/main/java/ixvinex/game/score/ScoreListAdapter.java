/*
 * Turns each ScoreRecord into a list row showing its formatted score, its date and a rank badge.
 * Rows are recycled: a ViewHolder stored as the view's tag keeps the child views already looked
 * up, so findViewById runs only when a row is first inflated.
 */
package ixvinex.game.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vmb.gamefree.fruitcut3d.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to fit score list view
 */
public class ScoreListAdapter extends ArrayAdapter<ScoreRecord> implements
		View.OnClickListener {

	private List<ScoreRecord> scores;
	private Context context;
	private NumberFormat scoreFormat;

	public ScoreListAdapter(List<ScoreRecord> scores, Context context) {

		super(context, R.layout.row_item_score, scores);

		this.scores = scores;

		this.context = context;

		// US symbols fix the separators whatever the device locale. The pattern rounds to a whole
		// number with comma grouping, so 12345.6 prints as 12,346.
		DecimalFormatSymbols format = new DecimalFormatSymbols(Locale.US);

		format.setDecimalSeparator('.');
		format.setGroupingSeparator(',');

		this.scoreFormat = new DecimalFormat("#,##0", format);

	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent) {

		// Reads from the list passed to the constructor, which ArrayAdapter uses as its backing
		// data.
		ScoreRecord score = this.getItem(position);

		ScoreListAdapter.ViewHolder viewHolder;

		// check if the existing view is being reused, if not inflate the
		// view
		if (oldView == null) {

			viewHolder = new ScoreListAdapter.ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.getContext());

			oldView = inflater.inflate(R.layout.row_item_score, parent, false);

			// Fill the view holder
			viewHolder.scoreView = (TextView) oldView.findViewById(R.id.score);
			viewHolder.dateView = (TextView) oldView.findViewById(R.id.date);
			viewHolder.rankView = (ItemImage) oldView
					.findViewById(R.id.number);

			oldView.setTag(viewHolder);

		} else {

			// A recycled view already carries the holder that was set when it was first inflated.
			viewHolder = (ScoreListAdapter.ViewHolder) oldView.getTag();
		}

		/*
		 * Fill the row only when the item exists
		 */
		if (score != null) {

			viewHolder.scoreView.setText(this.scoreFormat.format(score
					.getScore()));
			viewHolder.dateView.setText(score.getDate());
			// The rank shown is the row position plus one, so the list must already be in rank
			// order.
			viewHolder.rankView.setTextNumber(String.valueOf(position + 1));

		}

		oldView.setOnClickListener(this);

		return oldView;
	}

	@Override
	public void onClick(View v) {
		// Not being used but we inherit the interface anyway
	}

	private static class ViewHolder {

		TextView scoreView;
		TextView dateView;
		ItemImage rankView;
	}
}
