package unnamed;

import com.bumptech.glide.request.RequestOptions;

/** Glide's request options, under the name the callers use. */
public class RequestOptionsBuilder extends RequestOptions {
}
