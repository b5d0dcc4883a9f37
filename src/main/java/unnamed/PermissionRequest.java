package unnamed;

import java.lang.reflect.Method;

/** A call on the photo helper that needs permissions: the helper, the method and its arguments. */
public class PermissionRequest {
    private final Object proxy;
    private final Method target;
    private final Object[] args;

    public PermissionRequest(Object proxy, Method target, Object[] args) {
        this.proxy = proxy;
        this.target = target;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getTarget() {
        return target;
    }

    public Object[] getArgs() {
        return args;
    }
}
