/*
 * Declares the callbacks a popup owner receives over a popup's life (creation, before-show, show,
 * hide, dismiss, back press) plus paging, drag and scroll events carrying the page position or
 * pixel offset.
 */
package unnamed;

import com.lxj.xpopup.core.BasePopupView;

/**
 * 描述:弹窗监听
 */
public interface PopupListener {

    /**
     * 窗口已经创建
     */
    void onCreated(BasePopupView popupView);

    /**
     * 窗口显示
     */
    void onShow(BasePopupView popupView);

    /**
     * 窗口消失
     */
    void onDismiss(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);

    /**
     * 窗口显示前
     */
    void onBeforeShow(BasePopupView popupView);

    /**
     *  切换隐藏
     */
    void onHide(BasePopupView popupView);


    void onPageChanged(BasePopupView popupView, int position);

    void onDrag(BasePopupView popupView);

    void onScrolled(BasePopupView popupView, int position, float offsetPx, boolean isScrollingLeft);



}
