package unnamed

/** The tag a web page is opened with (bundle key webview_tag): which page flow it belongs to. */
enum class CommonPageJsonBean {
    BandUserLevel_SalesPage, CustomizationSalesPage, CustomizationResult, BandUserLevel_CustomizationResult, ChangeLevel, JoinGroup
}
