/*
 * Keeps one VIP record per prefix, with an end time and a device list, in tb_user_vip. saveVips
 * rewrites the table on the disk IO executor and posts a LoginStatusEvent with 0 on EventBus when
 * finished, while clearVips and getVipByPrefix run on the caller's thread. Devices round-trip as
 * Gson JSON of a SimpleStringListEntity.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity;
import com.zalravia.library_model.renrabex_entity.SimpleStringListEntity;

import java.util.List;

public class SqliteVipDao implements VipDao{
    @Override
    public void saveVips(final List<ExtendUpdateEntity.DatasBean.VipInfosBean> vipInfo) {
        // There is no empty-list check here: with an empty list the loop does nothing, but the
        // table is still cleared and the event still posted.
        AppExecutors.diskIo.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                // Clearing first means the lookup below can only match a trimmed prefix that was
                // inserted earlier in this same loop.
                String deleteSQL = "delete from tb_user_vip";
                db.execSQL(deleteSQL);
                for (int i = 0; i < vipInfo.size(); i++) {
                    SimpleStringListEntity simpleStringListEntity = new SimpleStringListEntity();
                    simpleStringListEntity.setList(vipInfo.get(i).getDevices());
                    Gson jsonConverter = new Gson();
                    String str = jsonConverter.toJson(simpleStringListEntity);
                    ExtendUpdateEntity.DatasBean.VipInfosBean  vipEntity = vipInfo.get(i);
                    Cursor cursor = db.rawQuery("select * from tb_user_vip where vip_prefix = ?", new String[]{vipInfo.get(i).getVip_prefix().trim()});
                    if (cursor.moveToNext()) {
                        // Only time_end and devices change on update; vip_prefix stays the key.
                        String sql1 = "update tb_user_vip set time_end = ? , devices = ? where vip_prefix = ?";
                        // time_end is bound as its decimal string, so 1700 is bound as "1700".
                        db.execSQL(sql1, new String[]{vipEntity.getTime_end()+"",str,vipEntity.getVip_prefix()});
                    } else {
                        String addSql = "insert into tb_user_vip(vip_prefix,time_end,devices) values(?,?,?)";
                        db.execSQL(addSql, new String[]{vipEntity.getVip_prefix(), vipEntity.getTime_end()+"",str});
                    }
                    cursor.close();
                }
                DatabaseManager.getInstance().close();
                // Posted after the database is closed, so listeners react only once every row has
                // been written.
                EventBus.getDefault().post(new LoginStatusEvent(0));
            }
        });
    }

    @Override
    public void clearVips() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = "delete from tb_user_vip";
        db.execSQL(sql);
        DatabaseManager.getInstance().close();
    }

    @Override
    public ExtendUpdateEntity.DatasBean.VipInfosBean getVipByPrefix(String vipPrefix) {
        ExtendUpdateEntity.DatasBean.VipInfosBean vipEntity = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Binds vipPrefix exactly as given, without trimming.
        Cursor cursor = db.rawQuery("select * from tb_user_vip where vip_prefix = ?",new String[]{vipPrefix});
        // Each row overwrites vipEntity, so with several matches the last one is returned; with no
        // match the result is null.
        while (cursor.moveToNext()){
            vipEntity = new ExtendUpdateEntity.DatasBean.VipInfosBean();
            vipEntity.setVip_prefix(cursor.getString(cursor.getColumnIndex("vip_prefix")));
            vipEntity.setTime_end(cursor.getLong(cursor.getColumnIndex("time_end")));
            String dev = cursor.getString(cursor.getColumnIndex("devices"));
            Gson jsonConverter = new Gson();
            SimpleStringListEntity simpleStringListEntity = jsonConverter.fromJson(dev, SimpleStringListEntity.class);
            List<String> devs = simpleStringListEntity.getList();
            vipEntity.setDevices(devs);
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return vipEntity;
    }

}
