package unnamed

/**
 * The result map Alipay hands back from an authorisation; the "result" text holds
 * key="value" pairs joined by '&' (result_code, auth_code, alipay_open_id).
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
    private val fields: Map<String, String> = result.orEmpty().split("&").mapNotNull {
        val i = it.indexOf('=')
        if (i <= 0) null else it.substring(0, i) to it.substring(i + 1).let { v -> if (removeBrackets) v.trim('"') else v }
    }.toMap()
    val resultCode: String? get() = fields["result_code"]
    val authCode: String? get() = fields["auth_code"]
    val alipayOpenId: String? get() = fields["alipay_open_id"]
}
