/*
 * Persists VIP course entries in tb_user_vip_course and reads them back as beans. saveVipCourses
 * replaces the table contents on the disk IO executor and then posts a LoginStatusEvent with 1 on
 * EventBus, while the clear and read methods run on the calling thread. Device lists are stored as
 * JSON of a SimpleStringListEntity and decoded again on read. Passing an empty prefix to the query
 * returns every row.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.SimpleStringListEntity;

import java.util.ArrayList;
import java.util.List;

public class SqliteVipCourseDao implements VipCourseDao{
    @Override
    public void saveVipCourses(final List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipCourseInfo) {
        // When ListUtils3.isEmpty reports the list empty, the method returns without touching the
        // table or posting an event.
        if (ListUtils3.isEmpty(vipCourseInfo)){
            return;
        }
        // The write runs asynchronously, so callers return before the rows exist; the event posted
        // at the end follows the last write.
        AppExecutors.diskIo.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                // Rows are cleared first, so the lookup below finds a row only when the same
                // trimmed prefix was inserted earlier in this loop, and that later entry then
                // overwrites it.
                String deleteSQL = "delete from tb_user_vip_course";
                db.execSQL(deleteSQL);
                for (int i = 0; i < vipCourseInfo.size(); i++) {
                    SimpleStringListEntity simpleStringListEntity = new SimpleStringListEntity();
                    simpleStringListEntity.setList(vipCourseInfo.get(i).getDevices());
                    Gson jsonConverter = new Gson();
                    // Devices are wrapped in a SimpleStringListEntity and serialized by Gson, so
                    // the column holds a JSON object.
                    String str = jsonConverter.toJson(simpleStringListEntity);
                    ExtendUpdateEntity.DatasBean.VipInfosBean  vipEntity = vipCourseInfo.get(i);
                    Cursor cursor = db.rawQuery("select * from tb_user_vip_course where vip_prefix = ?", new String[]{vipCourseInfo.get(i).getVip_prefix().trim()});
                    if (cursor.moveToNext()) {
                        String sql1 = "update tb_user_vip_course set time_end = ? , devices = ? ,time_end_label = ? ,duration = ? ,time_start = ? , term = ? ,classNo = ? where vip_prefix = ?";
                        // Numeric fields are bound as strings through concatenation, so a duration
                        // of 30 is bound as "30".
                        db.execSQL(sql1, new String[]{vipEntity.getTime_end()+"",str,vipEntity.getTime_end_label(),vipEntity.getDuration()+"",vipEntity.getTime_start()+"",vipEntity.getTerm()+"",vipEntity.getClassNo()+"",vipEntity.getVip_prefix()});
                    } else {
                        String addSql = "insert into tb_user_vip_course(vip_prefix,time_end,devices,time_end_label,duration,time_start,term,classNo) values(?,?,?,?,?,?,?,?)";
                        db.execSQL(addSql, new String[]{vipEntity.getVip_prefix(), vipEntity.getTime_end()+"",str,vipEntity.getTime_end_label(),vipEntity.getDuration()+"",vipEntity.getTime_start()+"",vipEntity.getTerm()+"",vipEntity.getClassNo()+""});
                    }
                    cursor.close();
                }
                DatabaseManager.getInstance().close();
                // Status 1 is posted after the database is closed; SqliteVipDao posts 0 after its
                // own save.
                EventBus.getDefault().post(new LoginStatusEvent(1));
            }
        });
    }

    @Override
    public void clearVipCourses() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = "delete from tb_user_vip_course";
        db.execSQL(sql);
        DatabaseManager.getInstance().close();
    }

    @Override
    public List<ExtendUpdateEntity.DatasBean.VipInfosBean> getAllVipCourses() {
        return getVipCoursesByPrefix("");
    }

    @Override
    public List<ExtendUpdateEntity.DatasBean.VipInfosBean> getVipCoursesByPrefix(String vipPrefix) {
        List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipEntities = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor;
        // TextUtils.isEmpty treats null and "" alike, so either one selects all rows;
        // getAllVipCourses relies on this.
        if (TextUtils.isEmpty(vipPrefix)){
            cursor = db.rawQuery("select * from tb_user_vip_course ",null);
        }else {
            cursor = db.rawQuery("select * from tb_user_vip_course where vip_prefix = ?",new String[]{vipPrefix});
        }
        while (cursor.moveToNext()){
            ExtendUpdateEntity.DatasBean.VipInfosBean vipEntity = new ExtendUpdateEntity.DatasBean.VipInfosBean();
            vipEntity.setVip_prefix(cursor.getString(cursor.getColumnIndex("vip_prefix")));
            vipEntity.setTime_end(cursor.getLong(cursor.getColumnIndex("time_end")));
            String dev = cursor.getString(cursor.getColumnIndex("devices"));
            Gson jsonConverter = new Gson();
            // Reverses the JSON wrapping done on save to recover the plain device list.
            SimpleStringListEntity simpleStringListEntity = jsonConverter.fromJson(dev, SimpleStringListEntity.class);
            List<String> devs = simpleStringListEntity.getList();
            vipEntity.setDevices(devs);
            vipEntity.setTime_end_label(cursor.getString(cursor.getColumnIndex("time_end_label")));
            vipEntity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            vipEntity.setTime_start(cursor.getLong(cursor.getColumnIndex("time_start")));
            vipEntity.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
            vipEntity.setClassNo(cursor.getInt(cursor.getColumnIndex("classNo")));

            vipEntities.add(vipEntity);
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return vipEntities;
    }
}
