// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): opens the database named by
// the manifest's AA_DB_NAME meta-data and makes each model's table on first use of the model class.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreated = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        try {
            String name = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("AA_DB_NAME");
            sDatabase = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            sCreated.clear();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * The table name from @Table; the table (an "Id" key plus one column per @Column field) is
     * made the first time the model class is used. No lock is held while it is made, so a thread in
     * a transaction is never kept waiting by one that waits for that transaction.
     */
    public static String getTableName(Class<? extends Model> type) {
        String table = type.getAnnotation(Table.class).name();
        if (!sCreated.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                Class<?> t = field.getType();
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(t == int.class || t == boolean.class ? " INTEGER" : " TEXT");
            }
            sDatabase.execSQL(sql.append(")").toString());
            sCreated.add(type);
        }
        return table;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }
}
