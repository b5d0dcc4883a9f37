// Stand-in for LitePal 3.x (not served): hands rows found to the listener.
package org.litepal.crud.async;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> extends AsyncExecutor<List<T>> {
    public FindMultiExecutor(Callable<List<T>> task) {
        super(task);
    }
}
