package unnamed

// 定义View接口
/**
 * @Description 广告位View
 **/
interface AdvBaseView : Tagged {
}
