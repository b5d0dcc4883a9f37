// Stand-in for LitePal 3.x (not served): a query built by LitePal.where(...).
package org.litepal;

import java.util.List;

import org.litepal.crud.Crud;

public class FluentQuery {
    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    /**
     * Only the conditions and order reach the query, unlike LitePal, which also applies select,
     * limit and offset.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return Crud.query(modelClass, conditions, order, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Crud.query(modelClass, conditions, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
