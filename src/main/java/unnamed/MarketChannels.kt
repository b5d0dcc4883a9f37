package unnamed

/** Channel tags sent with sales pages so the server can tell where a visit came from. */
object MarketChannels {
    const val vipPayedFlipUnitList = "vip_payed_flip_unit_list"
    const val addTeacherFlipUnitList = "add_teacher_flip_unit_list"
}
