// Stand-in for LitePal 3.x (not served): the name, version and table classes of a database.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {
    private final String dbName;
    private final int version;
    private final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    /** The default configuration (version 1, tables made on first use) under another name. */
    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName, 1);
    }

    public void addClassName(String className) {
        classNames.add(className);
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getClassNames() {
        return classNames;
    }
}
