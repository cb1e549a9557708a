// Stand-in for ActiveAndroid's From (com.michaelpardo:activeandroid, not served): runs a Select or a
// Delete on the model's table, with the where clause's values bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import java.util.List;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** A Delete removes every matching row (the whole table without a where clause). */
    public <T extends Model> List<T> execute() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(mType), mWhere, mArgs);
        return null;
    }

    /**
     * A Select returns the first matching row, or null. A Delete removes every matching row (the
     * whole table without a where clause) and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        String table = ActiveAndroid.getTableName(mType);
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(table, mWhere, mArgs);
            return null;
        }
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, mWhere, mArgs, null, null, "Id", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = (T) mType.getDeclaredConstructor().newInstance();
            model.loadFromCursor(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }
}
