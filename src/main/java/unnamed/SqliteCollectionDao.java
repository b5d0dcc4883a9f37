/*
 * Keeps programe_order rows keyed by prefix with a creation time. Every method opens through
 * DatabaseManager, runs its SQL and calls close before returning, so opens and closes stay paired.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.library_model.renrabex_entity.CollectionEntity;

public class SqliteCollectionDao implements CollectionDao {

    @Override
    public void deleteByPrefix(String prefix) {
        DatabaseManager.getInstance().open().execSQL("delete from programe_order where prefix = ? ",new String[]{prefix});
        DatabaseManager.getInstance().close();
    }

    @Override
    public void deleteAll() {
        DatabaseManager.getInstance().open().execSQL("delete from programe_order");
        DatabaseManager.getInstance().close();
    }

    @Override
    public void save(CollectionEntity entity) {

        SQLiteDatabase database = DatabaseManager.getInstance().open();

        Cursor cursor = database.rawQuery("select * from programe_order where prefix = ?",new String[]{entity.getPrefix()});
        // At most one pass: a matching row means the prefix exists, so just time_create is updated
        // and the method returns after releasing the cursor and the database.
        while ((cursor.moveToNext())) {
            database.execSQL("update  programe_order set time_create = ? where prefix = ? ",new String[]{"" + entity.getTime_create(), entity.getPrefix()});
            cursor.close();
            DatabaseManager.getInstance().close();
            return;
        }

        // Reached only when no row matched; time_create is bound as text.
        database.execSQL("insert into programe_order(prefix,time_create) values(?,?)",new String[]{
                entity.getPrefix(),""+entity.getTime_create()
        });
        cursor.close();
        DatabaseManager.getInstance().close();
    }

}
