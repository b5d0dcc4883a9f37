/*
 * Lazy shared provider whose getVipDao creates the SQLite VIP store once and returns that instance
 * on later calls.
 */
package unnamed;

public class VipDaoProvider {

    public static VipDaoProvider instance;

    public static VipDaoProvider getInstance(){
        if (instance == null){
            instance = new VipDaoProvider();
        }
        return instance;
    }

    public VipDao vipDao;

    public VipDao getVipDao(){
        if (vipDao == null){
            vipDao = new SqliteVipDao();
        }
        return vipDao;
    }
}
