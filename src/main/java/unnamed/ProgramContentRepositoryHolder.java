/*
 * Lazily creates one shared holder on the first getInstance call. Its getRepository creates a
 * ProgramContentStore once and returns it after that, unless a caller assigns the public field.
 */
package unnamed;

public class ProgramContentRepositoryHolder {

    public static ProgramContentRepositoryHolder instance;

    public static ProgramContentRepositoryHolder getInstance(){
        if(instance == null){
            instance = new ProgramContentRepositoryHolder();
        }
        return instance;
    }

    public ProgramContentHolder repository;

    public ProgramContentHolder getRepository() {
        if(repository == null){
            repository = new ProgramContentStore();
        }
        return repository;
    }
}
