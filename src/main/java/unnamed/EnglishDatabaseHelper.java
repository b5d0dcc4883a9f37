/*
 * Manages the local SQLite database "english" at schema version 12, made of fourteen tables whose
 * columns are all TEXT. onCreate builds five tables inline and hands the other nine to the create
 * helpers, each guarded by "if not exists" so it can run again without harm. onUpgrade replays the
 * helper for every schema step after the old version by falling through its cases, and ends by
 * rebuilding tb_user through getColumnNames and rebuildTable. Old versions that have no case are
 * wiped with dropAllTables and built again by onCreate.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class EnglishDatabaseHelper extends SQLiteOpenHelper {
  public EnglishDatabaseHelper(Context context) {
    // Raising the version, now 12, is what makes the framework call onUpgrade on an existing
    // database; null selects the default cursor factory.
    super(context, "english", null, 12);
  }

  public final void createQuestionTable(SQLiteDatabase db) {
    db.execSQL(
        "CREATE  TABLE if not exists question (order_id TEXT PRIMARY KEY, question TEXT, options TEXT, answer TEXT, explan TEXT, mp3 TEXT, label TEXT)");
  }

  public final void createHistoryTable(SQLiteDatabase db) {
    db.execSQL("CREATE  TABLE if not exists history (prefix TEXT , filename TEXT, create_time TEXT)");
  }

  public final void createTbUserTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_user (user_id text PRIMARY KEY, username text, nickname text, avatar text,phone text, gender text, type text, mail text , weixin_unionid text, weixin_name text)");
  }

  public final void createTbVipNewTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_vip_new (prefix text PRIMARY KEY, title text, description text, program_bg text,categories text, sub_title text, icon_img text, background_img text, price text, updateTime text ,rules text , type text , message text , buttonText text)");
  }

  public final void createTbUserVipTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_user_vip (vip_prefix text PRIMARY KEY, time_end text, devices text)");
  }

  public final void createTbUserVipCourseTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_user_vip_course (vip_prefix text PRIMARY KEY, time_end text, devices text,time_end_label text,term text,classNo text,time_start text,duration text)");
  }

  public final void createTbSearchTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_search (search_text text PRIMARY KEY)");
  }

  public final void createTbSearchTranslateTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_search_translate (english text PRIMARY KEY,chinese text)");
  }

  public final void createTbSearchWordTable(SQLiteDatabase db) {
    db.execSQL(
        "create table if not exists tb_search_word (english text PRIMARY KEY,translate text,prun_uk text,prun_us text)");
  }

  /**
   * Drops the five tables made inline in onCreate plus the nine made by the helpers, so a
   * following onCreate rebuilds all of them; IF EXISTS lets it run when some tables were never
   * created.
   */
  public final void dropAllTables(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS programe");
    db.execSQL("DROP TABLE IF EXISTS programe_content");
    db.execSQL("DROP TABLE IF EXISTS programe_title");
    db.execSQL("DROP TABLE IF EXISTS collection");
    db.execSQL("DROP TABLE IF EXISTS programe_order");
    db.execSQL("DROP TABLE IF EXISTS question");
    db.execSQL("DROP TABLE IF EXISTS history");
    db.execSQL("DROP TABLE IF EXISTS tb_user");
    db.execSQL("DROP TABLE IF EXISTS tb_vip_new");
    db.execSQL("DROP TABLE IF EXISTS tb_user_vip");
    db.execSQL("DROP TABLE IF EXISTS tb_search");
    db.execSQL("DROP TABLE IF EXISTS tb_search_translate");
    db.execSQL("DROP TABLE IF EXISTS tb_search_word");
    db.execSQL("DROP TABLE IF EXISTS tb_user_vip_course");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "CREATE  TABLE if not exists programe(id TEXT , lrc TEXT,"
            + "content_type TEXT, lrc_md5 TEXT, mp3 TEXT, title TEXT, icon_url TEXT, prefix TEXT, "
            + "version TEXT, update_time TEXT, order_no TEXT, size TEXT, duration TEXT, jingting_enable TEXT, "
            + "section_no TEXT, type TEXT, filename TEXT PRIMARY KEY, subcategory TEXT)");
    db.execSQL(
        "CREATE  TABLE if not exists programe_content(id TEXT ,prefix TEXT PRIMARY KEY , count TEXT, sub_category TEXT,"
            + "sub_prefixs TEXT, download_count TEXT, title TEXT, description TEXT, icon_img TEXT, banner_img TEXT, "
            + "retect_img TEXT, updateTime TEXT, suitable TEXT ,type TEXT)");
    db.execSQL(
        "CREATE  TABLE if not exists programe_title(id TEXT  ,prefix TEXT PRIMARY KEY,"
            + "title TEXT, description TEXT, icon_url TEXT, order_no TEXT, sub_categories TEXT, sub_prefixs TEXT,level TEXT)");
    db.execSQL(
        "CREATE  TABLE if not exists collection(filename TEXT ,prefix TEXT, time_create TEXT)");
    db.execSQL("CREATE  TABLE if not exists programe_order(prefix TEXT PRIMARY KEY, time_create TEXT)");
    createQuestionTable(db);
    createHistoryTable(db);
    createTbUserTable(db);
    createTbVipNewTable(db);
    createTbUserVipTable(db);
    createTbSearchTable(db);
    createTbSearchTranslateTable(db);
    createTbSearchWordTable(db);
    createTbUserVipCourseTable(db);
  }

  // Reads the column names of a table; on a read error returns whatever was collected so far.
  public final String[] getColumnNames(SQLiteDatabase db, String tableName) {
    Cursor cursor = null;
    String[] allColumnNames = null;
    try {
      cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
      if (cursor != null) {
        int nameIndex = cursor.getColumnIndex("name");
        // Without a "name" column nothing can be read, and the caller gets null instead of an
        // array.
        if (-1 == nameIndex) {
          return null;
        }
        // The array is sized from the row count before the loop, so each row fills one slot in
        // schema order; for tb_user as defined here that is ten names, user_id first.
        allColumnNames = new String[cursor.getCount()];
        int i = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
          String columnName = cursor.getString(nameIndex);
          allColumnNames[i++] = columnName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return allColumnNames;
  }

  // Recreates the table from onCreate and copies the given columns over from the old one.
  public final void rebuildTable(SQLiteDatabase db, String tableName, String[] allColumnNames) {
    String columnNames = "";
    for (String column : allColumnNames) {
      // A comma is added only once the string is non-empty, so {"user_id","username"} becomes
      // "user_id,username".
      columnNames += (TextUtils.isEmpty(columnNames) ? "" : ",") + column;
    }
    try {
      // Rename, recreate, copy and drop share one transaction: any exception skips
      // setTransactionSuccessful, and endTransaction then rolls every step back, leaving the
      // original table as it was.
      db.beginTransaction();
      String tmpTableName = tableName + "_temp";
      db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tmpTableName);
      // Only the renamed table is really created here, since every other table still exists and
      // its "if not exists" statement does nothing; the new table takes the definition from
      // onCreate or its helper.
      onCreate(db);
      // One list names both target and source columns, so each listed column must exist in the new
      // definition or the insert throws and the whole rebuild is undone.
      db.execSQL("INSERT INTO " + tableName + " (" + columnNames + ")  SELECT " + columnNames + " FROM " + tmpTableName);
      db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Rebuilds tb_user from its current definition, keeping the values of every column the old table
   * already had.
   */
  public final void migrateTbUser(SQLiteDatabase db) {
    String tableName = "tb_user";
    String[] allColumnsNames = getColumnNames(db, tableName);
    rebuildTable(db, tableName, allColumnsNames);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Nothing breaks before case 7, so a database at old version n runs every step from n on. From
    // 3 it creates tb_vip_new and tb_user_vip, the three search tables and tb_user_vip_course,
    // retries tb_vip_new as a no-op, then rebuilds tb_user; version 4 takes version 5's steps.
    switch (oldVersion) {
      case 1:
        createQuestionTable(db);
        createHistoryTable(db);
      case 2:
        createTbUserTable(db);
      case 3:
        createTbVipNewTable(db);
        createTbUserVipTable(db);
      case 4:
      case 5:
        createTbSearchTable(db);
        createTbSearchTranslateTable(db);
        createTbSearchWordTable(db);
      case 6:
        createTbUserVipCourseTable(db);
        createTbVipNewTable(db);
      case 7:
        migrateTbUser(db);
        break;
      // Old versions with no case, such as 8 through 11, keep no data: every table is dropped and
      // the whole schema is built again.
      default:
        dropAllTables(db);
        onCreate(db);
    }
  }
}
