/*
 * Stand-in for the afinal ORM's FinalDb, which no registry serves: a small working SQLite store
 * written from this app's calls. Each entity class has a table of (id, json): an entity is kept
 * whole as JSON under its "id" property.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private static FinalDb instance;
    private final SQLiteDatabase db;

    private FinalDb(Context context) {
        db = new SQLiteOpenHelper(context, "afinal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized FinalDb create(Context context) {
        if (instance == null) {
            instance = new FinalDb(context.getApplicationContext());
        }
        return instance;
    }

    private String table(Class<?> clazz) {
        // Tables are named by the simple class name, so same-named classes from different packages
        // share a table in this stub, unlike afinal, which uses the full class name.
        String table = clazz.getSimpleName();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id TEXT PRIMARY KEY, json TEXT)");
        return table;
    }

    public <T> T findById(Object id, Class<T> clazz) {
        Cursor cursor = db.query(table(clazz), new String[]{"json"}, "id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), clazz) : null;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the entity of the class with the id, if there is one. */
    public void deleteById(Class<?> clazz, Object id) {
        db.delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Saves the entity, replacing the one with the same id. */
    public void save(Object entity) {
        JSONObject json = (JSONObject) JSON.toJSON(entity);
        ContentValues values = new ContentValues();
        values.put("id", json.getString("id"));
        values.put("json", json.toJSONString());
        db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> found = new ArrayList<>();
        Cursor cursor = db.query(table(clazz), new String[]{"json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                found.add(JSON.parseObject(cursor.getString(0), clazz));
            }
        } finally {
            cursor.close();
        }
        return found;
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }
}
