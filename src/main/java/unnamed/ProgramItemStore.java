/*
 * Stores and reads program items in the programe table through DatabaseManager. saveAll runs on
 * AppExecutors.executor. For each item that has a prefix and filename, it updates the row with
 * that trimmed prefix and filename pair or inserts a new one. findByPrefix reads rows for a
 * prefix, optionally narrowed to a subcategory, on the calling thread. It marks each row with
 * whether its lesson files exist and returns the rows sorted by order_no. Two bean fields live
 * under other column names: need_pay in jingting_enable and program_title in version.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProgramItemStore implements ProgramItemRepository {


    /**
     * Work is posted to AppExecutors.executor and saveAll returns at once. The list is read later
     * on that thread, so changes a caller makes to it before the task runs are seen by the task.
     */
    @Override
    public void saveAll(List<CategoryProgramItemEntity.DatasBean> list) {
        AppExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().open();
                for (int i = 0; i < list.size(); i++) {
                    CategoryProgramItemEntity.DatasBean bean = list.get(i);
                    String prefix = bean.getPrefix();

                    String filename = bean.getFilename();

                    String category = bean.getSubcategory();

                    // Items missing a prefix or filename are skipped, since that pair is the row
                    // key.
                    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(filename)) {
                        continue;
                    }

                    // Category is trimmed only when non-empty; a null category stays null and
                    // binds SQL NULL.
                    if (!TextUtils.isEmpty(category)) {
                        category = category.trim();
                    }

                    // Trimming happens after the emptiness check, so a prefix or filename of only
                    // spaces is stored as an empty string.
                    prefix = prefix.trim();
                    filename = filename.trim();

                    Cursor cursor = db.rawQuery("select * from programe where prefix = ?  and filename = ?", new String[]{prefix, filename});

                    // The update leaves id and section_no as they are; only a new row gets them,
                    // through the insert.
                    if (cursor.moveToNext()) {

                        // Bind order must match the set list: need_pay goes to jingting_enable,
                        // program_title goes to version, and the last two values are the where
                        // keys.
                        db.execSQL("update  programe set lrc = ? , mp3 = ? ," +
                                        "title = ? ," +
                                        "update_time = ? ,size = ? ,order_no = ? ," +
                                        "type = ? , " +
                                        "subcategory = ? , " +
                                        "jingting_enable = ? , " +
                                        "version = ? , " +
                                        "duration = ?," +
                                        "lrc_md5 = ?, " +
                                        "icon_url = ?, " +
                                        "content_type = ? " +
                                        "where prefix = ?  and filename = ?"

                                , new String[]{bean.getLrc(),
                                        bean.getMp3(),
                                        bean.getTitle(),
                                        bean.getUpdate_time() + "",
                                        bean.getSize() + "",
                                        bean.getOrder_no() + "",
                                        bean.getType() + "",
                                        category,
                                        bean.getNeed_pay() + "",
                                        bean.getProgram_title(),
                                        bean.getDuration() + "",
                                        bean.getLrc_md5(),
                                        bean.getIcon_url(),
                                        bean.getContent_type(),
                                        prefix,
                                        filename});

                    } else {

                        // Eighteen columns and eighteen values; each value lines up with the
                        // column in the same position.
                        db.execSQL("insert into programe(id,lrc,mp3,prefix,filename,title,update_time,jingting_enable,version,section_no,order_no,type,subcategory,size,duration,lrc_md5,icon_url,content_type) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

                                , new String[]{bean.getId(),
                                        bean.getLrc(),
                                        bean.getMp3(),
                                        prefix,
                                        filename,
                                        bean.getTitle(),
                                        bean.getUpdate_time() + "",
                                        bean.getNeed_pay() + "",
                                        bean.getProgram_title(),
                                        bean.getSection_no() + "",
                                        bean.getOrder_no() + "",
                                        bean.getType() + "",
                                        category,
                                        bean.getSize() + "",
                                        bean.getDuration() + "",
                                        bean.getLrc_md5(),
                                        bean.getIcon_url() + "",
                                        bean.getContent_type()});
                    }
                    // The cursor is closed per item, right after its write.
                    cursor.close();
                }
                // The connection is closed once, after the last item.
                DatabaseManager.getInstance().close();
            }
        });
    }

    @Override
    public ArrayList<CategoryProgramItemEntity.DatasBean> findByPrefix(String prefix, String category) {

        ArrayList<CategoryProgramItemEntity.DatasBean> list = new ArrayList<>();
        // An empty prefix returns an empty list without opening the database.
        if (TextUtils.isEmpty(prefix)) {
            return list;
        }

        SQLiteDatabase database = DatabaseManager.getInstance().open();
        Cursor cursor = null;
        // Prefix is trimmed to match the trimmed values saveAll stores.
        prefix = prefix.trim();

        if (!TextUtils.isEmpty(category)) {
            category = category.trim();
        }
        // Only a category that is null, "" or all whitespace selects the prefix-only query. Any
        // other value goes to the subcategory filter.
        if (TextUtils.isEmpty(category)) {
            cursor = database.rawQuery("select * from programe where prefix = ?", new String[]{prefix});
        } else {
            cursor = database.rawQuery("select * from programe where prefix = ? and subcategory = ?", new String[]{prefix, category});
        }

        // Each row is mapped back to a bean using the same column names saveAll writes.
        while (cursor.moveToNext()) {
            CategoryProgramItemEntity.DatasBean bean = new CategoryProgramItemEntity.DatasBean();
            bean.setId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setLrc(cursor.getString(cursor.getColumnIndex("lrc")));
            bean.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
            bean.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            bean.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setIcon_url(cursor.getString(cursor.getColumnIndex("icon_url")));
            bean.setUpdate_time(cursor.getLong(cursor.getColumnIndex("update_time")));
            bean.setSection_no(cursor.getInt(cursor.getColumnIndex("section_no")));
            bean.setOrder_no(cursor.getInt(cursor.getColumnIndex("order_no")));
            bean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setSubcategory(cursor.getString(cursor.getColumnIndex("subcategory")));
            bean.setContent_type(cursor.getString(cursor.getColumnIndex("content_type")));
            // Runs after prefix, filename and the fields above are set, and before program_title,
            // need_pay, lrc_md5 and duration are. hasLessonFiles therefore gets the bean only as
            // filled so far.
            boolean downloaded = LessonFiles.hasLessonFiles(bean);
            bean.setDownloaded(downloaded);
            bean.setProgram_title(cursor.getString(cursor.getColumnIndex("version")));
            bean.setNeed_pay(cursor.getInt(cursor.getColumnIndex("jingting_enable")));
            bean.setLrc_md5(cursor.getString(cursor.getColumnIndex("lrc_md5")));
            bean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

            list.add(bean);
        }
        // The cursor and connection are closed before sorting, which works on the in-memory list
        // only.
        cursor.close();
        DatabaseManager.getInstance().close();

        // Sorts by order_no ascending, e.g. 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so
        // equal order numbers keep their query order.
        Collections.sort(list, new Comparator<CategoryProgramItemEntity.DatasBean>() {
            @Override
            public int compare(CategoryProgramItemEntity.DatasBean o1, CategoryProgramItemEntity.DatasBean o2) {
                // Compares rather than subtracting, so large order numbers of opposite sign cannot
                // overflow the result.
                if (o1.getOrder_no() > o2.getOrder_no()) {
                    return 1;
                } else if (o1.getOrder_no() == o2.getOrder_no()) {
                    return 0;
                }
                return -1;
            }
        });

        return list;
    }



}
