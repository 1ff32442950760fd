package com.torvitra.strukpertamini.data;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default RequestOptions of GlideRequests.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
