package unnamed;

import com.elrivio.takephoto.TakePhotoHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps a photo helper so that each call first has its permissions checked by the requester; the
 * outcome is handed to the helper (setListener) before the call runs.
 */
public class TakePhotoProvider {
    private final PermissionRequester requester;

    private TakePhotoProvider(PermissionRequester requester) {
        this.requester = requester;
    }

    public static TakePhotoProvider of(PermissionRequester requester) {
        return new TakePhotoProvider(requester);
    }

    public Object bind(TakePhotoHost host) {
        return Proxy.newProxyInstance(host.getClass().getClassLoader(), new Class<?>[]{TakePhotoHost.class}, (proxy, method, args) -> {
            if (!method.getName().equals("setListener")) {
                host.setListener(requester.requestPermission(new PermissionRequest(proxy, method, args)));
            }
            try {
                return method.invoke(host, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
