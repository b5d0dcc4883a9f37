package com.zalravia.library_model.db.factory;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.tablemanager.callback.DatabaseListener;

/**
 * 数据库工厂
 */

public class DataBaseFactory {

    /**
     * 通过name 来创建数据库
     *
     * @param name 数据库名
     */
    private static void createDataBase(String name) {
        // Builds from the default LitePal configuration under a new name. This is the fallback
        // when no table classes are given.
        LitePal.use(LitePalDB.fromDefault(name));
    }

    /**
     * 根据配置创建数据库
     *
     * @param name    数据库名
     * @param version 数据库版本
     */
    public static void createDataBase(String name, int version) {
        // Registers no table classes, only the name and version.
        LitePal.use(new LitePalDB(name, version));
    }

    /**
     * 根据数据的表结构创建数据库
     *
     * @param name      数据库名
     * @param version   数据库版本
     * @param className 包含的表结构
     */
    public static void createDataBase(String name, int version, Class<?> className) {
        // A null class falls back to the default configuration, and the version argument is then
        // ignored.
        if (className == null) {
            createDataBase(name);
            return;
        }
        LitePalDB litePalDB = new LitePalDB(name, version);
        litePalDB.addClassName(className.getName());
        LitePal.use(litePalDB);
    }


    /**
     * 根据数据的表结构创建数据库
     *
     * @param name          数据库名
     * @param version       数据库版本
     * @param listClassName 包含的表结构集合
     */
    public static void createDataBase(String name, int version, List<Class<?>> listClassName) {
        // A null or empty list takes the same fallback and also ignores version.
        if (listClassName == null || listClassName.size() == 0) {
            createDataBase(name);
            return;
        }
        LitePalDB litePalDB = new LitePalDB(name, version);
        // A null element in the list throws NullPointerException at getName().
        for (Class<?> className : listClassName) {
            litePalDB.addClassName(className.getName());
        }
        LitePal.use(litePalDB);
    }

    /**
     * 根据对应的名称删除对应的数据库
     *
     * @param name 数据库名
     * @return 是否删除成功
     */
    public static boolean deleteDataBase(String name) {
        // Returns whether LitePal reported the database as deleted.
        return LitePal.deleteDatabase(name);
    }

    /**
     * 注册数据库创建监听
     *
     * @param listener 监听回调
     */
    public static void registerDataBaseListener(DatabaseListener listener) {
        LitePal.registerDatabaseListener(listener);
    }

    /**
     * 根据id查询数据
     *
     * @param modelClass 表结构
     * @param id         数据表的列主索引 =1，2，3
     * @param <T>        表对象
     * @return 对应id的数据
     */
    public static <T> T findData(Class<T> modelClass, int id) {
        // LitePal returns null when no row has this id.
        return LitePal.find(modelClass, id);
    }

    /**
     * 查询表中所有数据
     *
     * @param modelClass 表结构
     * @param <T>        泛型
     * @return 数据列表
     */
    public static <T> List<T> findData(Class<T> modelClass) {
        return LitePal.findAll(modelClass);
    }


    /**
     * 异步查询表中所有数据
     *
     * @param modelClass 表结构
     * @return 异步查询执行器
     */
    public static <T> FindMultiExecutor<T> findDataByAsync(Class<T> modelClass) {
        // The query runs asynchronously, and results reach the caller through the listener set on
        // the returned executor.
        return LitePal.findAllAsync(modelClass);
    }

    /**
     * 根据id异步查询数据
     *
     * @param modelClass 表结构
     * @param id         数据表的列主索引
     * @param <T>        表对象
     * @return 异步查询执行器
     */
    public static <T> FindExecutor<T> findDataByAsync(Class<T> modelClass, int id) {
        return LitePal.findAsync(modelClass, id);
    }


    /**
     * 删除对应的id
     *
     * @param modelClass 表结构
     * @param id         数据表的列主索引
     * @param <T>        表对象
     * @return 删除成功影响的数据, 如果一条也没成功，显示为0
     */
    public static <T> int deleteData(Class<T> modelClass, int id) {
        return LitePal.delete(modelClass, id);
    }

    /**
     * 删除数据
     *
     * @param modelClass 表结构
     * @param conditions 加条件，看过滤器
     * @param <T>        表对象
     * @return 删除的行数
     */
    public static <T> int deleteData(Class<T> modelClass, String... conditions) {
        // The first condition is the where clause with ? placeholders, and the rest fill them in
        // order. Passing no conditions deletes every row of the table.
        return LitePal.deleteAll(modelClass, conditions);
    }

}
