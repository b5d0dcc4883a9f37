/*
 * Caches category program content rows in the programe_content table and reads them back. setItems
 * hands a non-empty list to a background executor, which runs upsertContents; getItems reads every
 * row on the calling thread. Rows are keyed by trimmed prefix: an existing row is updated,
 * otherwise one is inserted. The count_category list is flattened into a comma-joined sub_category
 * string on write and split back into a list on read. Each pass opens the database through
 * DatabaseManager2 and closes it when done.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgramContentStore implements ProgramContentHolder {

    /**
     * Skips items whose type is -1 or -2, items flagged as ad or IPA, and items with an empty
     * prefix. A null list throws on datas.size(), so setItems returns early for null and empty
     * lists before calling this.
     */
    public static void upsertContents(List<CategoryProgramContentEntity.DatasBean> datas) {
        SQLiteDatabase db = DatabaseManager2.getInstance().open();
        for (int i = 0; i < datas.size(); i++) {
            String count_category = "";
            // count_category is built for every item before the skip checks run; an item with a
            // null or empty list gets an empty string.
            List<String> contents = datas.get(i).getCount_category();
            if(contents != null && contents.size() > 0){
                for (int j = 0; j < contents.size(); j++) {
                    count_category += contents.get(j)+",";
                }
                // Drops the trailing comma the loop leaves, e.g. ["a","b"] gives "a,b," and then
                // "a,b".
                count_category = count_category.substring(0,count_category.length()-1);
            }
            CategoryProgramContentEntity.DatasBean datasBean = datas.get(i);
            int type = datasBean.getType();
            boolean isProgram = false;
            // Types -2 and -1 fall through to the same case and mark the item to be skipped; any
            // other type is stored.
            switch (type){
                case -2:
                case -1:
                    isProgram = true;
                    break;
            }
            if(isProgram){
                continue;
            }
            if (datas.get(i).isAd() || datas.get(i).isIPA()) {
                continue;
            }

            // TextUtils.isEmpty runs before trimming, so a prefix of only spaces passes this check
            // and is stored as an empty string.
            String prexFixWithTrim = datas.get(i).getPrefix();
            if(TextUtils.isEmpty(prexFixWithTrim)){
                continue;
            }
            prexFixWithTrim = prexFixWithTrim.trim();

            // Prefix is the lookup key. The code only checks whether a matching row exists, and
            // the update then rewrites every row with that prefix.
            Cursor cursor = db.rawQuery("select * from programe_content where prefix = ? ", new String[]{prexFixWithTrim});
            if (cursor.moveToNext()) {

                // Numeric getters are joined with "". Id, description, title, images and
                // suitable are passed as they are, so a null binds SQL NULL.
                db.execSQL("update  programe_content set id = ? , type = ?, count = ? , sub_category = ? , download_count = ? , title = ? , description = ? , icon_img = ? , banner_img = ? , retect_img = ? , updateTime = ? , suitable = ? where prefix = ? "
                        ,new String[]{datas.get(i).getId(),
                                datas.get(i).getType()+"",
                                datas.get(i).getCount()+"",
                                count_category+"",
                                datas.get(i).getDownload_count()+"",
                                datas.get(i).getTitle(),
                                datas.get(i).getDescription(),
                                datas.get(i).getIcon_img(),
                                datas.get(i).getBanner_img(),
                                datas.get(i).getRetect_img(),
                                datas.get(i).getUpdateTime() + "",
                                datas.get(i).getSuitable(),
                                prexFixWithTrim});

            } else {

                // The insert column order differs from the update: prefix is third and retect_img
                // is last, so the values array must follow this column list.
                db.execSQL("insert into programe_content(id,type,prefix,count,sub_category,download_count,title,description,icon_img,banner_img,updateTime,suitable,retect_img) values(?,?,?,?,?,?,?,?,?,?,?,?,?)"
                        ,new String[]{datas.get(i).getId(),
                                datas.get(i).getType()+"",
                                prexFixWithTrim,
                                datas.get(i).getCount() + "",
                                count_category + "",
                                datas.get(i).getDownload_count() + "",
                                datas.get(i).getTitle(),
                                datas.get(i).getDescription(),
                                datas.get(i).getIcon_img(),
                                datas.get(i).getBanner_img(),
                                datas.get(i).getUpdateTime() + "",
                                datas.get(i).getSuitable(),
                                datas.get(i).getRetect_img()});
            }
            // The cursor is closed per item, after the write; skipped items never open one.
            cursor.close();
        }
        // Closes the connection opened at the start, once, after the whole list.
        DatabaseManager2.getInstance().close();
    }


    @Override
    public void setItems(List<CategoryProgramContentEntity.DatasBean> datas) {
        // Null or empty input returns without scheduling any work.
        if (datas == null || datas.size() == 0)
            return;
        // Runs on ContentExecutors.executor, so setItems returns before the rows are written, and
        // a getItems call made right after may not see them.
        ContentExecutors.executor.execute(() -> {
            upsertContents(datas);
        });
    }


    @Override
    public List<CategoryProgramContentEntity.DatasBean> getItems() {
        List<CategoryProgramContentEntity.DatasBean> datas = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager2.getInstance().open();
        // There is no where or order by clause: every row is returned, in whatever order SQLite
        // yields.
        Cursor cursor = database.rawQuery("select * from programe_content ", null);
        while (cursor.moveToNext()) {
            CategoryProgramContentEntity.DatasBean bean = new CategoryProgramContentEntity.DatasBean();
            bean.setId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            bean.setDownload_count(cursor.getInt(cursor.getColumnIndex("download_count")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            bean.setIcon_img(cursor.getString(cursor.getColumnIndex("icon_img")));
            bean.setBanner_img(cursor.getString(cursor.getColumnIndex("banner_img")));
            bean.setRetect_img(cursor.getString(cursor.getColumnIndex("retect_img")));
            bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            bean.setSuitable(cursor.getString(cursor.getColumnIndex("suitable")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            String count_category = cursor.getString(cursor.getColumnIndex("sub_category"));
            List<String> contents = new ArrayList<>();
            // Splits the stored string back into a list, e.g. "a,b" gives [a, b]. For a null or
            // empty column setCount_category is not called, so the bean keeps its default.
            if(count_category != null && count_category.length() > 0){
                String[] contentTmpArray = count_category.split(",");
                Collections.addAll(contents,contentTmpArray);
                bean.setCount_category(contents);
            }

            datas.add(bean);
        }
        cursor.close();
        DatabaseManager2.getInstance().close();

        return datas;
    }


}
