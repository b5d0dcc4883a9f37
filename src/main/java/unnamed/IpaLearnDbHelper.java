/*
 * Creates the ipa database with an ipa_learn table of 29 rows, ids 0 to 28, where row 0 has status
 * 1 and the rest 0. onUpgrade leaves existing data as it is.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IpaLearnDbHelper extends SQLiteOpenHelper {

    public IpaLearnDbHelper(Context context, int version) {
        // 创建数据库（名称：ipa  版本：version）
        super(context, "ipa", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表  _id:主键  、  status:状态
        String sql = "CREATE  TABLE ipa_learn(_id INTEGER PRIMARY KEY , status TEXT)";
        db.execSQL(sql);

        // 写入数据：第一条 status 为1，其余为0
        sql = "insert into ipa_learn(_id,status) values(0,1)";
        db.execSQL(sql);
        // Starting at 1 with bound 29 adds ids 1 through 28 after row 0.
        for (int i = 1; i < 29; i++) {
            String sql2 = "insert into ipa_learn(_id,status) values(" + i + ",0)";
            db.execSQL(sql2);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
