// Stand-in for LitePal 3.x (not served): hands the number of rows updated or deleted to the listener.
package org.litepal.crud.async;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer> {
    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        super(task);
    }
}
