package unnamed

/**
 * @Description 课程列表的基础 View 接口
 **/
interface CourseListBaseView : Tagged {
}
