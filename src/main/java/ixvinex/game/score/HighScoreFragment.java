/*
 * Shows the scores of one mode in a list. onCreateView inflates the layout and finds the ListView.
 * onActivityCreated then reads the mode from the arguments and fills the list from the host
 * HighScoreActivity, so the fragment must be hosted by that activity.
 */
package ixvinex.game.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vmb.gamefree.fruitcut3d.R;

import java.util.List;

public class HighScoreFragment extends android.support.v4.app.Fragment {

	private List<ScoreRecord> scores;
	private ListView listView;
	private int mode;
	private ScoreListAdapter adapter;

	private void setupList() {
		// The cast in getHighScoreActivity throws ClassCastException under any other host
		// activity.
		this.scores = getHighScoreActivity().loadScores(mode);

		// The adapter is backed by this same list, so rows follow its order and each rank shown is
		// the position plus one.
		this.adapter = new ScoreListAdapter(this.scores, getActivity());

		listView.setAdapter(this.adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				ScoreRecord score = scores.get(position);

			}
		});
	}

	public static android.support.v4.app.Fragment newInstance(int mode) {
		HighScoreFragment fragment = new HighScoreFragment();
		// mode is also kept in the arguments, which the framework restores when it re-creates the
		// fragment through the no-argument constructor.
		fragment.mode = mode;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	public HighScoreFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_high_score, container, false);

		listView = (ListView) rootView.findViewById(R.id.list);
		return rootView;
	}

	public HighScoreActivity getHighScoreActivity() {

		return (HighScoreActivity) getActivity();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Overwrites the field set in newInstance with the same value. It also covers re-creation,
		// where the field starts at 0.
		mode = getArguments().getInt("mode");

		this.setupList();
	}

}
