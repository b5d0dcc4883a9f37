// Stand-in for LitePal 3.x (not served): hands a row found by id to the listener.
package org.litepal.crud.async;

import java.util.concurrent.Callable;

public class FindExecutor<T> extends AsyncExecutor<T> {
    public FindExecutor(Callable<T> task) {
        super(task);
    }
}
