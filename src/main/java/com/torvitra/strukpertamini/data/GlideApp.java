package com.torvitra.strukpertamini.data;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Entry point of Glide for this app: hands out GlideRequests bound to the lifecycle of an activity or fragment.
 */
public final class GlideApp {
  private static RequestManagerRetriever retriever;

  private GlideApp() {
  }

  private static synchronized RequestManagerRetriever retriever() {
    if (retriever == null) {
      retriever = new RequestManagerRetriever(GlideRequests::new);
    }
    return retriever;
  }

  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) retriever().get(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) retriever().get(fragment);
  }
}
