package unnamed

/**
 *    desc   : 视图基类
 */
interface BaseView : tag {

}
