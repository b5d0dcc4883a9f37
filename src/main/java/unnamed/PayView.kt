/*
 * Callbacks a payment screen implements to show order details, payment data and results, plus a
 * selected photo's URL.
 */
package unnamed

import com.zalravia.universal.others.flipped.bean.OrderInfoData
import com.zalravia.universal.others.flipped.bean.PayData

interface PayView : ErrorListener {

    fun showOrderInfo(data: OrderInfoData)

    fun showPaySuccess()

    fun showPayResult(title: String, result: String)

    fun showPayData(data: PayData)

    fun onPhotoSelected(url: String)
}
