/*
 * Lazily creates one shared DaoFactory and one SqliteCollectionDao, each built on first request
 * and then reused; neither null check is synchronized.
 */
package unnamed;

public class DaoFactory {

    public static DaoFactory instance;

    public CollectionDao collectionDao;

    public static DaoFactory getInstance() {
        if (instance == null) {
            instance = new DaoFactory();
        }
        return instance;
    }

    public CollectionDao getCollectionDao() {
        if (collectionDao == null) {
            collectionDao = new SqliteCollectionDao();

        }
        return collectionDao;
    }


}
