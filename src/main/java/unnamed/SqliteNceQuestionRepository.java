/*
 * Stores NCE questions in the question table and reads them back: saveAll writes each question
 * with replace into, its order_id passed as a string, and findByIds queries one id at a time,
 * rebuilding each found row as JSON that JsonUtils turns back into a DatasBean. Both open the
 * database through DatabaseManager and close it when done.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.zalravia.library_model.renrabex_entity.NceQuestionEntity;

import java.util.ArrayList;
import java.util.List;

/** NCE questions in the question table, one row per order_id (a later save replaces the row). */
public class SqliteNceQuestionRepository implements NceQuestionRepository {

    @Override
    public void saveAll(List<NceQuestionEntity.DatasBean> datas) {
        // A null list writes nothing and does not open the database.
        if (datas == null) return;
        SQLiteDatabase database = DatabaseManager.getInstance().open();
        for (NceQuestionEntity.DatasBean q : datas) {
            database.execSQL("replace into question(order_id, question, options, answer, explan) values(?,?,?,?,?)",
                    new Object[]{String.valueOf(q.getOrder_id()), q.getQuestion(), q.getOptions(), q.getAnswer(), q.getExplan()});
        }
        DatabaseManager.getInstance().close();
    }

    /** Ids with no stored row are left out, so the result can be shorter than ids. */
    @Override
    public List<NceQuestionEntity.DatasBean> findByIds(List<Integer> ids) {
        List<NceQuestionEntity.DatasBean> list = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().open();
        for (Integer id : ids) {
            Cursor cursor = database.rawQuery("select * from question where order_id = ?", new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                // The row is copied into a JsonObject under the bean's field names so JsonUtils
                // can fill it; order_id comes from the requested id, not from the cursor.
                JsonObject row = new JsonObject();
                row.addProperty("order_id", id);
                for (String column : new String[]{"question", "options", "answer", "explan"}) {
                    row.addProperty(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                list.add(JsonUtils.fromJson(row.toString(), NceQuestionEntity.DatasBean.class));
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
        return list;
    }
}
