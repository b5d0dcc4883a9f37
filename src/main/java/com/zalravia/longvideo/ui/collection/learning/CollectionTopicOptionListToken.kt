/*
 * Gson TypeToken subclass that keeps the List<CollectionTopicOption> type for JSON parsing.
 */
package com.zalravia.longvideo.ui.collection.learning

import com.google.gson.reflect.TypeToken
import com.zalravia.library_model.bean.CollectionTopicOption

class CollectionTopicOptionListToken : TypeToken<List<CollectionTopicOption>>()
