/*
 * Holds one lazily created provider, whose getUserDao builds the SQLite user store on its first
 * call and reuses it afterwards.
 */
package unnamed;

public class UserDaoProvider {

    public static UserDaoProvider instance;

    public static UserDaoProvider getInstance(){
        if (instance == null){
            instance = new UserDaoProvider();
        }
        return instance;
    }

    public UserDao userDao;

    public UserDao getUserDao(){
        if (userDao == null){
            userDao = new SqliteUserDao();
        }
        return userDao;
    }

}
