/*
 * Loads program VIP rows from the tb_vip_new table of the shared database into entity beans, one
 * bean per row. getAllProgramVips reuses the type filter by passing -1, which getProgramVipsByType
 * treats as no filter. Each call opens the database through DatabaseManager and closes it again
 * through the manager before returning.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalravia.library_model.renrabex_entity.ProgramVIPEntity;

import java.util.ArrayList;
import java.util.List;

public class SqliteProgramVipDao implements ProgramVipDao {


    @Override
    public List<ProgramVIPEntity.DatasBean> getProgramVipsByType(int type) {
        List<ProgramVIPEntity.DatasBean> vipEntities = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor;
        // -1 is the sentinel for no filter; any other value is bound as a string parameter, so
        // type 2 is bound as "2".
        if (-1 == type){
            cursor = db.rawQuery("select * from tb_vip_new",null);
        }else {
            cursor = db.rawQuery("select * from tb_vip_new where type = ? ",new String[]{type+""});
        }
        while (cursor.moveToNext()){
            ProgramVIPEntity.DatasBean vipEntity = new ProgramVIPEntity.DatasBean();
            vipEntity.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            vipEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            vipEntity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            vipEntity.setProgram_bg(cursor.getString(cursor.getColumnIndex("program_bg")));
            // The categories column holds JSON shaped like a DatasBean; only the categories list
            // parsed from it is copied onto this row's bean.
            String categories = cursor.getString(cursor.getColumnIndex("categories"));
            Gson jsonConverter = new Gson();
            ProgramVIPEntity.DatasBean programVipEntity = jsonConverter.fromJson(categories, ProgramVIPEntity.DatasBean.class);
            List<ProgramVIPEntity.DatasBean.CategoriesBean> categoriesBeans = programVipEntity.getCategories();
            vipEntity.setCategories(categoriesBeans);

            vipEntity.setSub_title(cursor.getString(cursor.getColumnIndex("sub_title")));
            vipEntity.setIcon_img(cursor.getString(cursor.getColumnIndex("icon_img")));
            vipEntity.setBackground_img(cursor.getString(cursor.getColumnIndex("background_img")));
            vipEntity.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            vipEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            vipEntity.setRules(cursor.getString(cursor.getColumnIndex("rules")));

            vipEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            vipEntity.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            vipEntity.setButtonText(cursor.getString(cursor.getColumnIndex("buttonText")));

            vipEntities.add(vipEntity);
        }
        // The cursor is closed before the manager closes the database, so no cursor is left open
        // on a closed connection.
        cursor.close();
        DatabaseManager.getInstance().close();
        return vipEntities;
    }

    @Override
    public List<ProgramVIPEntity.DatasBean> getAllProgramVips() {
        // Delegates with the -1 sentinel, so every row of tb_vip_new is returned.
        return getProgramVipsByType(-1);
    }
}
