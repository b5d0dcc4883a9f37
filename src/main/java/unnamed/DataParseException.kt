package unnamed

/**
 * Response data that could not be parsed.
 */
class DataParseException(message: String?) : RuntimeException(message)
