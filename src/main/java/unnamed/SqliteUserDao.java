/*
 * Stores a single user profile in the tb_user table and reads it back. saveUser acts as an upsert
 * keyed by user_id, getUser maps the first row to a bean or returns null when the table is empty,
 * and clearUser deletes every row. Each method fetches the database from DatabaseManager and
 * closes it through the manager when done.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.library_model.renrabex_entity.UserEntity;

public class SqliteUserDao implements UserDao{

    @Override
    public UserEntity.DatasBean getUser() {
        UserEntity.DatasBean userEntity = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery("select * from tb_user",null);
        // The loop body runs at most once because of the break, so only the first row is read;
        // with no rows userEntity stays null.
        while (cursor.moveToFirst()){
            userEntity = new UserEntity.DatasBean();
            userEntity.setId(cursor.getString(cursor.getColumnIndex("user_id")));
            userEntity.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            userEntity.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            // Column names differ from the bean properties: nickname maps to name, phone to mobile
            // and avatar to headPortrait.
            userEntity.setName(cursor.getString(cursor.getColumnIndex("nickname")));
            userEntity.setMobile(cursor.getString(cursor.getColumnIndex("phone")));
            userEntity.setHeadPortrait(cursor.getString(cursor.getColumnIndex("avatar")));
            userEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            userEntity.setMail(cursor.getString(cursor.getColumnIndex("mail")));
            userEntity.setWeixin_unionid(cursor.getString(cursor.getColumnIndex("weixin_unionid")));
            userEntity.setWeixin_name(cursor.getString(cursor.getColumnIndex("weixin_name")));
            break;
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return userEntity;
    }

    @Override
    public void clearUser() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = "delete from tb_user";
        db.execSQL(sql);
        DatabaseManager.getInstance().close();
    }

    @Override
    public void saveUser(UserEntity.DatasBean userEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Looks up an existing row by id to choose between update and insert.
        Cursor cursor = db.rawQuery("select * from tb_user where user_id = ? ",new String[]{userEntity.getId()});
        if (cursor.moveToNext()){
            // The bind array must follow the placeholder order, with user_id last for the where
            // clause.
            String sql = "update tb_user set username = ? , nickname = ? ,avatar = ? ,phone = ? ,gender = ? , type = ? ,mail = ? ,weixin_unionid = ? ,weixin_name = ? where user_id = ? ";
            db.execSQL(sql, new String[]{userEntity.getUsername(),userEntity.getName(),userEntity.getHeadPortrait(),userEntity.getMobile(),userEntity.getGender(),userEntity.getType(),userEntity.getMail(),userEntity.getWeixin_unionid(),userEntity.getWeixin_name(),userEntity.getId()});
        }else {
            String sql = "insert into tb_user(user_id,username,nickname,avatar,phone,gender,type,mail,weixin_unionid,weixin_name) values(?,?,?,?,?,?,?,?,?,?)";
            // Here user_id comes first, matching the order of the insert column list.
            db.execSQL(sql, new String[]{userEntity.getId(),userEntity.getUsername(),userEntity.getName(),userEntity.getHeadPortrait(),userEntity.getMobile(),userEntity.getGender(),userEntity.getType(),userEntity.getMail(),userEntity.getWeixin_unionid(),userEntity.getWeixin_name()});
        }
        cursor.close();
        DatabaseManager.getInstance().close();
    }
}
