/*
 * Lazily creates a single shared provider, which in turn creates the SQLite VIP course store on
 * first request and returns that same instance thereafter.
 */
package unnamed;

public class VipCourseDaoProvider {

    public static VipCourseDaoProvider instance;

    public static VipCourseDaoProvider getInstance(){
        if (instance == null){
            instance = new VipCourseDaoProvider();
        }
        return instance;
    }

    public VipCourseDao vipCourseDao;

    public VipCourseDao getVipCourseDao(){
        if (vipCourseDao == null){
            vipCourseDao = new SqliteVipCourseDao();
        }
        return vipCourseDao;
    }
}
