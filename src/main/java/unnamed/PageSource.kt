package unnamed

/** Source tags of the pages that open the VIP sales page. */
object PageSource {
    @JvmStatic
    fun vipSalesSource(): String = "flip_study_vip_sales"
}
