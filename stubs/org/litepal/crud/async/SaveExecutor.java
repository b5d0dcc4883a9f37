// Stand-in for LitePal 3.x (not served): hands the result of a save to the listener.
package org.litepal.crud.async;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean> {
    public SaveExecutor(Callable<Boolean> task) {
        super(task);
    }
}
