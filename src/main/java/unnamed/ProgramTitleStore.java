/*
 * Writes program content titles into the programe_title table on the calling thread, one insert
 * per bean, with no check for an existing row. The database is opened through DatabaseManager and
 * closed in a finally block, so it is closed even when an insert throws.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentTitleEntity;

import java.util.List;

public class ProgramTitleStore implements ProgramTitleRepository {


    @Override
    public void saveAll(List<CategoryProgramContentTitleEntity.DatasBean> list) {
        // Values joined with "" turn null into the text null. id and prefix are bound as they are,
        // so a null in either binds SQL NULL.
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        try {
        for (int i = 0; i < list.size(); i++) {
            CategoryProgramContentTitleEntity.DatasBean bean = list.get(i);
            // Both branches insert the same columns. sub_prefixs is stored as its toString() text,
            // and a null list becomes the text null through string concatenation.
            if(bean.getSub_prefixs() != null && bean.getSub_prefixs().size() > 0){
                db.execSQL("insert into programe_title(id,prefix,icon_url,order_no,level,title,description,sub_categories,sub_prefixs) values(?,?,?,?,?,?,?,?,?)",
                        new String[]{bean.getId(),
                                bean.getPrefix(),
                                bean.getIcon_url() + "",
                                bean.getOrder_no() + "",
                                bean.getLevel() + "",
                                bean.getTitle() + "",
                                bean.getDescription() + "",
                                bean.getSub_categories()+"",
                                bean.getSub_prefixs().toString()+""});
            }else{
                db.execSQL("insert into programe_title(id,prefix,icon_url,order_no,level,title,description,sub_categories,sub_prefixs) values(?,?,?,?,?,?,?,?,?)",
                        new String[]{bean.getId(),
                                bean.getPrefix(),
                                bean.getIcon_url() + "",
                                bean.getOrder_no() + "",
                                bean.getLevel() + "",
                                bean.getTitle() + "",
                                bean.getDescription() + "",
                                bean.getSub_categories()+"",
                                bean.getSub_prefixs()+""});
            }

        }
        } finally {
            DatabaseManager.getInstance().close();
        }

    }


}
