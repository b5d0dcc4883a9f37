package unnamed

/** The result map Alipay hands back from a payment: resultStatus ("9000" = paid), result and memo. */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val resultInfo: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
