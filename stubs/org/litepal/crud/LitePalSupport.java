// Stand-in for LitePal 3.x (not served): the base of the model classes, a row of its class's table.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {
    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row (its non-null fields), or writes every field into it once saved; false when that fails. */
    public boolean save() {
        try {
            if (isSaved()) {
                Crud.update(getClass(), Crud.values(this, true, null), new String[]{"id = ?", String.valueOf(baseObjId)});
                return true;
            }
            SQLiteDatabase db = LitePal.getDatabase();
            long id = db.insert(Crud.table(db, getClass()), "id", Crud.values(this, false, null));
            if (id == -1) return false;
            baseObjId = id;
            Crud.setId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }

    /** Writes the fields whose values differ from a new instance's into row id; returns the rows changed. */
    public int update(long id) {
        return Crud.update(getClass(), Crud.values(this, false, Crud.newInstance(getClass())), new String[]{"id = ?", String.valueOf(id)});
    }

    /** As update(long), into every row that the conditions select. */
    public int updateAll(String... conditions) {
        return Crud.update(getClass(), Crud.values(this, false, Crud.newInstance(getClass())), conditions);
    }
}
