package unnamed

/** The VIP page source tag of the course-coin page. */
object VipPayedCourseCoin {
    fun courseCoinPage() = "LR_Vip_Payed_CourseCoin"
}
