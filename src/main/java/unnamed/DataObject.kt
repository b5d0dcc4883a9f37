package unnamed

/** The project's name for Gson's JsonObject (the JSON tree the Retrofit services return). */
typealias DataObject = com.google.gson.JsonObject
