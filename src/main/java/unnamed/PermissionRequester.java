package unnamed;

/** Checks, and if needed asks for, the permissions a photo call needs. */
public interface PermissionRequester {
    PermissionChecker.Listener requestPermission(PermissionRequest request);
}
