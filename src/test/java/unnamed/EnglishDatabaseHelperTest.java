/*
 * Robolectric tests of the local database: upgrading an "english" file left at an older version,
 * and the VIP course store. Before each test the database manager singleton is dropped and handed
 * a new EnglishDatabaseHelper, so the next open goes through that helper's create or upgrade step.
 * oldFile writes tables and a stored version straight through SQLiteDatabase before any DAO opens
 * the file; the tests then read through SqliteUserDao and SqliteVipCourseDao and count rows
 * through the manager. VIP saves run on the disk executor, so the test queues a latch behind each
 * save and waits for it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.library_model.renrabex_entity.ExtendUpdateEntity.DatasBean.VipInfosBean;
import com.zalravia.library_model.renrabex_entity.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EnglishDatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshManager() {
        // Clears the singleton left by an earlier test so the helper below is the one used from
        // now on.
        DatabaseManager.instance = null;
        DatabaseManager.setDatabaseHelper(new EnglishDatabaseHelper(context));
    }

    /** An "english" file as an older release left it: tb_user without the WeChat columns, one row in programe. */
    private void oldFile(int version) {
        // Written at the app's database path under the same name the helper opens.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("english"), null);
        db.execSQL("create table tb_user (user_id text PRIMARY KEY, username text, nickname text, avatar text, phone text, gender text, type text, mail text)");
        db.execSQL("insert into tb_user values ('u1', 'lisa', 'Lisa', '', '13800000000', '1', '', '')");
        db.execSQL("create table programe (filename TEXT PRIMARY KEY, title TEXT)");
        db.execSQL("insert into programe values ('a.mp3', 'Lesson 1')");
        // The stored user_version is what SQLiteOpenHelper compares with its own version when it
        // opens the file, choosing the upgrade path from this number.
        db.setVersion(version);
        db.close();
    }

    private long rows(String table) {
        // Each count opens through the manager and closes right after, keeping opens and closes
        // paired.
        long n = DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().open(), table);
        DatabaseManager.getInstance().close();
        return n;
    }

    @Test
    public void upgradeFromAnOldReleaseKeepsTheSignedInUserAndAddsTheLaterTables() {
        oldFile(3);
        SqliteUserDao dao = new SqliteUserDao();
        UserEntity.DatasBean user = dao.getUser();
        assertEquals("u1", user.getId());
        assertEquals("Lisa", user.getName());
        assertNull(user.getWeixin_name());
        assertEquals(1, rows("programe"));
        // queryNumEntries fails on a missing table, so a sum of 0 shows that all three tables
        // exist and are empty.
        assertEquals(0, rows("tb_search_word") + rows("tb_user_vip") + rows("tb_user_vip_course"));

        // signing in again updates the one row, now with the column the upgrade added
        user.setName("Lisa W");
        user.setWeixin_name("lisa_wx");
        // user_id is the primary key, so saving the same user rewrites its row instead of adding a
        // second one.
        dao.saveUser(user);
        assertEquals(1, rows("tb_user"));
        assertEquals("lisa_wx", dao.getUser().getWeixin_name());
        assertEquals("Lisa W", dao.getUser().getName());
    }

    @Test
    public void upgradeFromAVersionWithoutStepsStartsAfresh() {
        // Version 9 has no upgrade steps, so the old tables and rows are dropped and the user is
        // gone.
        oldFile(9);
        assertNull(new SqliteUserDao().getUser());
        assertEquals(0, rows("programe"));
    }

    private static VipInfosBean course(String prefix, int duration, String... devices) {
        VipInfosBean course = new VipInfosBean();
        course.setVip_prefix(prefix);
        // Fixed epoch milliseconds, so the read-back below can compare exact values.
        course.setTime_end(1767196800000L);
        course.setTime_start(1735660800000L);
        course.setDuration(duration);
        course.setTerm(2);
        course.setClassNo(5);
        course.setTime_end_label("2026-01-01");
        course.setDevices(Arrays.asList(devices));
        return course;
    }

    private static void saveAndWait(SqliteVipCourseDao dao, List<VipInfosBean> courses) throws InterruptedException {
        dao.saveVipCourses(courses);
        CountDownLatch written = new CountDownLatch(1);
        // The count-down is queued on the same executor after the save, so it runs once the write
        // is done, provided diskIo runs its tasks in the order they are submitted.
        AppExecutors.diskIo.execute(written::countDown);
        // await gives up after 10 seconds without failing; an unfinished write then shows up in
        // the asserts that follow.
        written.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void vipCoursesReadBackAsSavedAndEachSaveReplacesTheLast() throws Exception {
        SqliteVipCourseDao dao = new SqliteVipCourseDao();
        // One course with two devices and one with none, so device lists are checked both filled
        // and empty.
        saveAndWait(dao, Arrays.asList(course("nce1", 30, "pad", "phone"), course("bbc", 90)));

        assertEquals(2, dao.getAllVipCourses().size());
        VipInfosBean nce = dao.getVipCoursesByPrefix("nce1").get(0);
        assertEquals(Arrays.asList("pad", "phone"), nce.getDevices());
        assertEquals(1767196800000L, nce.getTime_end());
        assertEquals(1735660800000L, nce.getTime_start());
        assertEquals(30, nce.getDuration());
        assertEquals(2, nce.getTerm());
        assertEquals(5, nce.getClassNo());
        assertEquals("2026-01-01", nce.getTime_end_label());

        // One course saved after two leaves only that one, so a save replaces the whole set rather
        // than merging.
        saveAndWait(dao, Collections.singletonList(course("bbc", 60)));
        List<VipInfosBean> all = dao.getAllVipCourses();
        assertEquals(1, all.size());
        assertEquals("bbc", all.get(0).getVip_prefix());
        assertEquals(60, all.get(0).getDuration());
    }
}
