/*
 * Gson TypeToken that keeps the List<CollectionTopicOption> element type for generic parsing.
 */
package com.zalravia.longvideo.ui.collection.learning

import com.google.gson.reflect.TypeToken
import com.zalravia.library_model.bean.CollectionTopicOption

class CollectionTopicListToken : TypeToken<List<CollectionTopicOption>>()
