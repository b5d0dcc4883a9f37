/*
 * Lazily creates one shared holder on the first getInstance call. getRepository creates a
 * ProgramTitleStore on its first call and returns that same object after, unless the public field
 * is reassigned.
 */
package unnamed;

public class ProgramTitleRepositoryHolder {

    public static ProgramTitleRepositoryHolder instance;

    public static ProgramTitleRepositoryHolder getInstance(){
        if(instance == null){
            instance = new ProgramTitleRepositoryHolder();
        }
        return instance;
    }

    public ProgramTitleRepository repository;

    public ProgramTitleRepository getRepository() {
        if(repository == null){
            repository = new ProgramTitleStore();
        }
        return repository;
    }
}
