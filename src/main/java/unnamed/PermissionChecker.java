package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrivio.takephoto.TakePhotoHost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks for taking photos.
 */
public final class PermissionChecker {
    /**
     * State of the permissions an action needs; WAIT while the user is being asked.
     */
    public enum Listener {GRANTED, DENIED, WAIT}

    /** Request code of the permission dialog these checks open. */
    public static final int REQUEST_CODE = 119;

    /**
     * The camera calls need the camera, the gallery calls read access to images; missing ones are
     * requested from the user (answer in onRequestPermissionsResult with REQUEST_CODE) and WAIT is returned.
     */
    public static Listener checkPermission(ActivityOrFragment host, Method method) {
        List<String> needed = new ArrayList<>();
        String name = method == null ? "" : method.getName();
        if (name.equals("takePhoto") || name.equals("setCropOptions")) needed.add(Manifest.permission.CAMERA);
        if (name.equals("pickFromGallery") || name.equals("onCropResult")) {
            needed.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Activity activity = host.getActivity();
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return Listener.GRANTED;
        if (host.getFragment() != null) host.getFragment().requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        else ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return Listener.WAIT;
    }

    public static Listener fromGrantResults(String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) return Listener.DENIED;
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return Listener.DENIED;
        return Listener.GRANTED;
    }

    /** Repeats the waiting call once granted; a refusal is reported to the callback as a failure. */
    public static void handlePermissionsResult(Activity activity, Listener result, PermissionRequest request, TakePhotoHost.Callback callback) {
        if (request == null) return;
        if (Listener.GRANTED.equals(result)) {
            try {
                request.getTarget().invoke(request.getProxy(), request.getArgs());
            } catch (Exception e) {
                callback.onFailure(null, String.valueOf(e.getMessage()));
            }
        } else if (Listener.DENIED.equals(result)) {
            callback.onFailure(null, "没有权限");
        }
    }
}
