/*
 * Entry point for recording scores. The constructor points ScoreContract at this app's package
 * name, initializes ScoreClientProvider and builds a ScoreStore. Submissions, the list size and
 * the mode names are then passed through to that store.
 */
package ixvinex.game.score;

import android.content.Context;

public class ScoreClient implements ScoreCallback {
    final private Context context;
    private ScoreStore store;

    ScoreClient(Context c) {
        context = c;
        ScoreContract.authority = c.getPackageName();
        ScoreClientProvider.initialize();
        store = new ScoreStore(context);
    }

    /**
     * Works only when the ScoreCallback really is a ScoreClient; any other implementation makes
     * the cast throw ClassCastException.
     */
    public static ScoreClient fromApi(ScoreCallback api) {
        return (ScoreClient) api;
    }

    /**
     * Returns the new row id from ScoreStore.addScore, or -1 when the score is 0 or less, does not
     * beat a full list, or the insert fails.
     */
    public int submitScore(float score, Integer mode, String userName) {
        ScoreRecord record = new ScoreRecord(score, mode, userName);
        record.setUserName("Me play");
        return submitRecord(record);
    }

    public int submitRecord(ScoreRecord record) {
        return store.addScore(record);
    }

    public ScoreStore getStore() {
        return store;
    }

    @Override
    public void setLocalListSize(int size) {
        // Values of 0 or less are ignored.
        store.setLocalListSize(size);
    }

    @Override
    public void setModeNames(String[] names) {
        store.setModes(names);
    }

}
