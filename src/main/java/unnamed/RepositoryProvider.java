/*
 * Both accessors are synchronized, so concurrent first calls still create a single provider and a
 * single SqliteNceQuestionRepository, and every later call returns those same objects.
 */
package unnamed;

/** Hands out the app's shared repositories, each created on first use. */
public class RepositoryProvider {
    private static RepositoryProvider instance;
    private NceQuestionRepository nceQuestionRepository;

    public static synchronized RepositoryProvider getInstance() {
        if (instance == null) instance = new RepositoryProvider();
        return instance;
    }

    public synchronized NceQuestionRepository getNceQuestionRepository() {
        if (nceQuestionRepository == null) nceQuestionRepository = new SqliteNceQuestionRepository();
        return nceQuestionRepository;
    }
}
