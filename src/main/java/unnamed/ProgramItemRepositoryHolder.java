/*
 * Lazily creates one shared holder on the first getInstance call. getRepository creates a
 * ProgramItemStore on its first call and returns that object after, unless the public field is
 * reassigned.
 */
package unnamed;

public class ProgramItemRepositoryHolder {
    public static ProgramItemRepositoryHolder instance;

    public static ProgramItemRepositoryHolder getInstance(){
        if(instance == null){
            instance = new ProgramItemRepositoryHolder();
        }
        return instance;
    }

    public ProgramItemRepository repository;

    public ProgramItemRepository getRepository() {
        if(repository == null){
            repository = new ProgramItemStore();
        }
        return repository;
    }
}
