/*
 * Keeps a local high-score list for each mode through a content provider, with the list size, a
 * counter and an encoded snapshot of the score database stored in the "achievement_data"
 * preferences. addScore queries the mode's rows, evicts the first row when the list is full and
 * the new score beats it, inserts the new row and saves a fresh snapshot. getScores reads the rows
 * ranked by descending score. Both methods compare the saved snapshot with a newly computed one
 * and raise the persisted count when they differ. setModes must run before addScore, which throws
 * for any mode while no modes are set.
 */
package ixvinex.game.score;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import ixvinex.game.util.ByteEncoder;

public class ScoreStore {
    private Context context;
    /**
     * Null until setModes; addScore checks a mode id only against this list's size.
     */
    private List<ModeInfo> modes;
    /**
     * Maximum rows kept per mode, persisted as "local_score_list_size", default 10.
     */
    private int localListSize;
    /**
     * Replaced by the Wi-Fi MAC address when one is reported; its bytes come first in what
     * computeChecksum encodes.
     */
    private String deviceId = "default";
    /**
     * Encoding saved under "checksum" after each insert; null until the first insert.
     */
    private String checksum = null;
    private SharedPreferences prefs;
    /**
     * Persisted counter, raised when the saved checksum no longer matches the database, or when
     * rows exist and no checksum has been saved yet.
     */
    private int count = 0;
    private int sortOrder;
    private int scoreType;

    public ScoreStore(Context c) {
        context = c;
        prefs = context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
        checksum = prefs.getString("checksum", null);
        localListSize = prefs.getInt("local_score_list_size", 10);
        count = prefs.getInt("count", 0);
        scoreType=prefs.getInt("score_type", 0);


        // Any failure here, including a null manager or null connection info, is caught and leaves
        // deviceId as "default".
        try {
            WifiManager manager = (WifiManager) c
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            String address = info.getMacAddress();
            if (address != null) {
                deviceId = address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Encodes the device id followed by up to 32 KB of the score database; null on failure.
    private String computeChecksum() {
        String encoded = null;
        try {
            int maxDbSize = 32 * 1024;
            File databasePath = context.getDatabasePath("score.db");
            int dbSize = (int) databasePath.length();
            if (dbSize > maxDbSize) dbSize = maxDbSize;
            // The buffer holds the device id bytes first and the database bytes after them, so the
            // read below starts at the id's length.
            byte[] data = new byte[deviceId.getBytes().length + dbSize];
            for (int i = 0; i < deviceId.getBytes().length; i++) {
                data[i] = deviceId.getBytes()[i];
            }
            FileInputStream fis = new FileInputStream(databasePath);

            fis.read(data, deviceId.getBytes().length, dbSize);
            fis.close();
            encoded = ByteEncoder.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }
    /**
     * Returns the inserted row's id, or -1 when the score is 0 or less, the first row of a full
     * list is not beaten, or any insert step throws; throws IllegalStateException for a mode id
     * outside the modes list.
     */
    public int addScore(ScoreRecord rec) {
        int id = -1;
        ContentResolver resolver = context.getContentResolver();
        int modeId = rec.getModeId();
        if (modes != null && modeId < modes.size()) {
            double score = rec.getScore();
            if (score <= 0) {
                id = -1;
            } else {
                boolean pass = false;
                // Compared before the eviction below, whose own delete changes the database.
                boolean changed = checksum != null && !checksum.equals(computeChecksum());
                String sortDesc;
                if (sortOrder == 0) {
                    sortDesc = "score_value ASC, score._id DESC";
                } else {
                    sortDesc = "score_value DESC, score._id ASC";
                }
                String[] columns = {
                        "score_value", "_id"
                };

                String selection = "mode_id=" + modeId;
                Cursor c = resolver.query(ScoreContract.ScoreColumns.contentUri, columns, selection, null, sortDesc);
                int rowCount = 0;

                if (c != null) {
                    rowCount = c.getCount();
                    // Example: with the default size of 10 and 7 rows stored, the score is
                    // accepted without any comparison.
                    if (rowCount < localListSize) {
                        pass = true;
                    } else {
                        // When the list is full, only the first row is compared and evicted. Under
                        // sortOrder 0 that is the lowest score_value, newest _id first on ties (the
                        // last row shown), and a higher new score replaces it; under sortOrder 1 it
                        // is the highest, and a higher one does.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndexOrThrow("score_value");
                        double oldScore = c.getDouble(columnIndex);
                        if ((sortOrder == 1 && score > oldScore)
                                || (sortOrder == 0 && score > oldScore)) {
                            pass = true;
                            columnIndex = c
                                    .getColumnIndexOrThrow("_id");
                            long removeId = c.getLong(columnIndex);
                            // Deletes by appending the row id to the content URI, so _id 5 becomes
                            // contentUri + "/5".
                            Uri uri = Uri.parse(ScoreContract.ScoreColumns.contentUri + "/"
                                    + Long.toString(removeId));
                            resolver.delete(uri, null, null);
                        }
                    }
                    c.close();
                } else {
                    // A null cursor is treated as room to insert.
                    pass = true;
                }

                if (pass) {
                    try {
                        // With a saved checksum, count goes up only when the database changed
                        // since the last save; with none, it goes up only when the mode already
                        // had rows.
                        if (checksum != null) {
                            if (changed) {
                                this.count++;
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putInt("count", this.count);
                                edit.commit();
                            }
                        } else {
                            if (rowCount > 0) {
                                this.count++;
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putInt("count", this.count);
                                edit.commit();
                            }
                        }

                        ContentValues values = new ContentValues();
                        values.put("score_value", score);
                        values.put("mode_id", modeId);
                        values.put("user_name", rec.getUserName());
                        values.put("date", rec.getDate());
                        String[] path = null;
                        Uri uri = null;
                        if (score > 0) {
                            uri = resolver.insert(ScoreContract.ScoreColumns.contentUri, values);
                            // Recomputed after the insert, so the next call compares against a
                            // database that already holds this row.
                            this.checksum = computeChecksum();
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("checksum", this.checksum);
                            edit.commit();
                            // The id is taken from the second path segment of the returned URI; a
                            // null URI or a non-numeric segment lands in the catch and leaves id
                            // at -1, although the row and the new checksum are already saved.
                            path = uri.getPathSegments().toArray(new String[0]);
                            id = Integer.valueOf(path[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            throw new IllegalStateException("Invalid mode id: " + modeId);
        }
        return id;
    }

    public void setLocalListSize(int size) {
        if (size > 0) {
            localListSize = size;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("local_score_list_size", localListSize);
            edit.commit();
        }
    }

    /**
     * Appends rather than replaces and numbers from 0 on each call: 4 names followed by 3 names
     * give a size of 7, so addScore accepts mode ids up to 6.
     */
    public void setModes(String[] names) {
        int nameSize = names.length;

        if (modes == null) {
            modes = new ArrayList<ModeInfo>();
        }
        for (int i = 0; i < nameSize; i++) {
            modes.add(new ModeInfo(i, names[i]));
        }
    }

    /**
     * Returns the mode's rows best first, ranked 1, 2, 3 and so on, or an empty list when there
     * are no rows or the cursor is null.
     */
    public List<ScoreRecord> getScores(int modeId) {
        List<ScoreRecord> ls = new ArrayList<ScoreRecord>();
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {
                "user_name", "score_value", "date"
        };

        String sortDesc;
        if (sortOrder == 0) {
            sortDesc = "score_value DESC, score._id ASC";
        } else {
            sortDesc = "score_value DESC, score._id ASC";
        }

        String selection = "mode_id=" + modeId;
        Cursor c = resolver.query(ScoreContract.ScoreColumns.contentUri, columns, selection, null, sortDesc);

        // Reading a non-empty list also raises count: always when no checksum has been saved,
        // otherwise only when the database differs from it.
        if (c != null && c.getCount() > 0) {
            if (this.checksum == null) {
                this.count++;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("count", this.count);
                edit.commit();
            } else {
                if (!this.checksum.equals(computeChecksum())) {
                    this.count++;
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("count", this.count);
                    edit.commit();
                }
            }
            int rank = 1;
            // The cursor starts before the first row, so moveToNext visits every row in query
            // order.
            while (c.moveToNext()) {
                int index = c.getColumnIndexOrThrow("score_value");
                double value = c.getDouble(index);
                index = c.getColumnIndexOrThrow("user_name");
                String name = c.getString(index);
                index = c.getColumnIndexOrThrow("date");
                String date = c.getString(index);
                // Rank follows cursor order, so equal scores get distinct ranks, with the lower
                // _id first.
                ScoreRecord record = new ScoreRecord(value, modeId, name, date);
                record.setRank(rank);
                ls.add(record);
                rank++;
            }
        }

        if (c != null) {
            c.close();
        }
        return ls;
    }


}
