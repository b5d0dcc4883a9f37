/*
 * Lazily creates one shared provider, whose getProgramVipDao builds the SQLite program VIP reader
 * on its first call and returns that same reader afterwards.
 */
package unnamed;

public class ProgramVipDaoProvider {

    public static ProgramVipDaoProvider instance;

    public static ProgramVipDaoProvider getInstance(){
        if (instance == null){
            instance = new ProgramVipDaoProvider();
        }
        return instance;
    }

    public ProgramVipDao programVipDao;

    public ProgramVipDao getProgramVipDao(){
        if (programVipDao == null){
            programVipDao = new SqliteProgramVipDao();
        }
        return programVipDao;
    }
}
