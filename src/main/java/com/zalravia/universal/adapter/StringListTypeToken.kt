/*
 * Supplies Gson's List<String> type for parsing post image JSON.
 */
package com.zalravia.universal.adapter

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {}
