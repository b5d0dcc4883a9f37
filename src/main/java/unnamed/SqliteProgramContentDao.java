/*
 * Persists program content items in the programe_content table keyed by trimmed prefix, and reads
 * them back. saveAll passes non-empty lists through AppExecutors.executor to writeToDatabase,
 * which upserts each item. loadAll and findByPrefix rebuild DatasBean objects from rows, turning
 * the stored comma-joined sub_category back into a list. writeToDatabase, loadAll, findByPrefix
 * and deleteByPrefixes each open the database through DatabaseManager once and call close once, so
 * opens and closes stay paired per call.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.universal.base.BaseUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqliteProgramContentDao implements ProgramContentDao {

    /**
     * Takes a raw List whose elements must all be CategoryProgramContentEntity.DatasBean, since
     * each is cast; one open and one close wrap the whole loop rather than each item.
     */
    public static void writeToDatabase(List list) {

        SQLiteDatabase database = DatabaseManager.getInstance().open();
        for (int i = 0; i < list.size(); i++) {

            List<String> counts = ((CategoryProgramContentEntity.DatasBean) list.get(i)).getCount_category();
            String count_category = "";
            // Joins the categories with commas, then drops the final comma: ["a","b"] builds
            // "a,b," and becomes "a,b". A null or empty list stores an empty string.
            if (counts != null && counts.size() > 0) {
                for (int j = 0; j < counts.size(); j++) {
                    count_category += counts.get(j) + ",";
                }
                count_category = count_category.substring(0, count_category.length() - 1);

            }


            CategoryProgramContentEntity.DatasBean result = (CategoryProgramContentEntity.DatasBean) list.get(i);

            // Items of type -1 or -2, and items for which isAd() or isIPA() is true, are not
            // stored; the joined categories computed above are discarded for them.
            boolean skippedType = (result.getType() == -2 || result.getType() == -1);
            if (skippedType || result.isAd() || result.isIPA()) {
                continue;
            }


            String prefix = result.getPrefix();

            // Items with a null or empty prefix are skipped. Otherwise the trimmed prefix is both
            // the lookup key and the stored value, so a prefix of only spaces passes this check
            // and is stored as an empty string.
            if (!TextUtils.isEmpty(prefix)) {

                prefix = prefix.trim();
                Cursor cursor = database.rawQuery("select * from programe_content where prefix = ? ", new String[]{prefix});
                // An existing row for this prefix is updated in place, otherwise a new row is
                // inserted, so saving the same prefix again updates rather than adds a row.
                if (cursor.moveToNext()) {
                    // Values are bound as strings. Id, description, title, images and suitable
                    // are passed unconverted, so a null binds SQL NULL.
                    database.execSQL("update  programe_content set id = ? , type = ?, count = ? , sub_category = ? , download_count = ? , title = ? , description = ? , icon_img = ? , banner_img = ? , retect_img = ? , updateTime = ? , suitable = ? where prefix = ? ",
                            new String[]{
                                    result.getId(), "" + result.getType(), "" + result.getCount(), "" + count_category,
                                    "" + result.getDownload_count(), result.getTitle(), result.getDescription(),
                                    result.getIcon_img(), result.getBanner_img(), result.getRetect_img(),
                                    "" + result.getUpdateTime(), result.getSuitable(), "" + prefix

                            });
                } else {
                    // The column list and the array must stay in the same order; retect_img sits
                    // last here but before updateTime in the update statement.
                    database.execSQL("insert into programe_content(id,type,prefix,count,sub_category,download_count,title,description,icon_img,banner_img,updateTime,suitable,retect_img) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    result.getId(), "" + result.getType(),
                                    "" + prefix, "" + result.getCount(), "" + count_category,
                                    "" + result.getDownload_count(), result.getTitle(), result.getDescription(),
                                    result.getIcon_img(), result.getBanner_img(),
                                    "" + result.getUpdateTime(), result.getSuitable(), result.getRetect_img()

                            });
                }

                // Closed per item, before the next lookup opens another cursor.
                cursor.close();
            }
        }

        BaseUI.showDefaultTag("update/insert数据库数据end");
        DatabaseManager.getInstance().close();
    }

    @Override
    public void saveAll(List<CategoryProgramContentEntity.DatasBean> items) {
        // Null or empty input returns at once, before any database access.
        if (items == null || items.size() == 0) {
            return;
        }

        // The write goes through AppExecutors.executor, so saveAll returns no result and its
        // caller cannot tell when or whether the rows were written.
        AppExecutors.executor.execute(() -> {
            writeToDatabase(items);
        });

    }

    @Override
    public List<CategoryProgramContentEntity.DatasBean> loadAll() {
        List<CategoryProgramContentEntity.DatasBean> list = new ArrayList<>();
        // Reads every row with no ordering clause, so the list follows whatever order SQLite
        // returns.
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select * from programe_content ", null);
        while ((cursor.moveToNext())) {
            CategoryProgramContentEntity.DatasBean programContentEntity = new CategoryProgramContentEntity.DatasBean();

            // Columns are looked up by name, so this mapping does not depend on the table's column
            // order.
            programContentEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
            programContentEntity.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            programContentEntity.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            programContentEntity.setDownload_count(cursor.getInt(cursor.getColumnIndex("download_count")));
            programContentEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            programContentEntity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            programContentEntity.setIcon_img(cursor.getString(cursor.getColumnIndex("icon_img")));
            programContentEntity.setBanner_img(cursor.getString(cursor.getColumnIndex("banner_img")));
            programContentEntity.setRetect_img(cursor.getString(cursor.getColumnIndex("retect_img")));
            programContentEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            programContentEntity.setSuitable(cursor.getString(cursor.getColumnIndex("suitable")));


            programContentEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));

            String sub_category = cursor.getString(cursor.getColumnIndex("sub_category"));
            List<String> count_category = new ArrayList<>();

            // Reverses the comma join: "a,b" splits into ["a","b"]. An empty or NULL column leaves
            // count_category unset on the bean instead of setting an empty list, and an element
            // that itself contained a comma comes back as two.
            if (sub_category != null && sub_category.length() > 0) {
                String[] category_array = sub_category.split(",");
                Collections.addAll(count_category, category_array);
                programContentEntity.setCount_category(count_category);
            }

            list.add(programContentEntity);
        }
        cursor.close();
        DatabaseManager.getInstance().close();

        return list;
    }

    @Override
    public CategoryProgramContentEntity.DatasBean findByPrefix(String prefix) {

        CategoryProgramContentEntity.DatasBean programContentEntity = null;

        // A null prefix throws NullPointerException here; trimming matches the trimmed keys that
        // writeToDatabase stores.
        prefix = prefix.trim();
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select * from programe_content where prefix = ? ", new String[]{prefix});
        // Each matching row replaces the previous bean, so with several matches the last row read
        // wins; with none the method returns null.
        while ((cursor.moveToNext())) {

            programContentEntity = new CategoryProgramContentEntity.DatasBean();

            programContentEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
            programContentEntity.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            programContentEntity.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            programContentEntity.setDownload_count(cursor.getInt(cursor.getColumnIndex("download_count")));
            programContentEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            programContentEntity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            programContentEntity.setIcon_img(cursor.getString(cursor.getColumnIndex("icon_img")));
            programContentEntity.setBanner_img(cursor.getString(cursor.getColumnIndex("banner_img")));
            programContentEntity.setRetect_img(cursor.getString(cursor.getColumnIndex("retect_img")));
            programContentEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));

            programContentEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            programContentEntity.setSuitable(cursor.getString(cursor.getColumnIndex("suitable")));

            // Same comma split as in loadAll.
            String sub_category = cursor.getString(cursor.getColumnIndex("sub_category"));
            List<String> count_category = new ArrayList<>();

            if (sub_category != null && sub_category.length() > 0) {
                String[] category_array = sub_category.split(",");
                Collections.addAll(count_category, category_array);
                programContentEntity.setCount_category(count_category);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return programContentEntity;
    }

    @Override
    public void deleteByPrefixes(List<String> prefixes) {

        BaseUI.showDefaultTag("content del");

        SQLiteDatabase database = DatabaseManager.getInstance().open();

        // Each prefix is trimmed to match stored keys and bound as a parameter; the quoted SQL
        // string passed to showDefaultTag is not executed. An empty list just opens and closes the
        // database.
        for (int i = 0; i < prefixes.size(); i++) {
            BaseUI.showDefaultTag("delete from programe_content where prefix = '"+prefixes.get(i).trim()+"'");
            database.execSQL("delete from programe_content where prefix = ?", new String[]{prefixes.get(i).trim()});
        }

        DatabaseManager.getInstance().close();
    }


}
