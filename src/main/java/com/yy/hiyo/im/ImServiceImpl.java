/*
 * Stores chat messages in the SQLite file im.db and answers history queries from it synchronously:
 * the callback runs on the caller's thread before getIMHistory returns.
 */
package com.yy.hiyo.im;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.appbase.data.ImMessageDBBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImServiceImpl extends SQLiteOpenHelper implements ImService {
    public ImServiceImpl(Context context) {
        super(context, "im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid holds the sender, as ImMessageDBBean reads it back; time orders the history.
        db.execSQL("CREATE TABLE im_message (uid INTEGER NOT NULL, peer_uid INTEGER NOT NULL,"
                + " content_type INTEGER NOT NULL, content TEXT, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void getIMHistory(int limit, long targetUid, int order, IGetHistoryCallback callback) {
        List<ImMessageDBBean> datas = new ArrayList<>();
        String uid = String.valueOf(targetUid);
        // Takes rows where the target is either party, newest first and at most limit of them,
        // e.g. limit 2 over times 1, 2, 3 yields 3, 2.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT uid, content_type, content FROM im_message"
                + " WHERE uid = ? OR peer_uid = ? ORDER BY time DESC LIMIT ?", new String[]{uid, uid, String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                datas.add(new ImMessageDBBean(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        // Only order 1 flips the list to oldest first, giving 2, 3 in that example; any other
        // value keeps newest first.
        if (order == 1) {
            Collections.reverse(datas);
        }
        callback.onHistory(datas);
    }
}
