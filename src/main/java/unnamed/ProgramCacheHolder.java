/*
 * Holds one shared instance, created on the first getInstance call, whose getCache creates a
 * SqliteProgramContentDao on its first call and returns that same object afterwards.
 */
package unnamed;

public class ProgramCacheHolder {

    public static ProgramCacheHolder instance;

    public static ProgramCacheHolder getInstance(){
        if(instance == null){
            instance = new ProgramCacheHolder();
        }

        return instance;
    }

    public ProgramContentDao getCache() {
        if(cache == null){
            cache = new SqliteProgramContentDao();
        }
        return cache;
    }

    public ProgramContentDao cache;
}
