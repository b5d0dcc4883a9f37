// Stand-in for LitePal 3.x (not served): told when the database is created or upgraded.
package org.litepal.tablemanager.callback;

public interface DatabaseListener {
    void onCreate();

    void onUpgrade(int oldVersion, int newVersion);
}
