/*
 * Gives Glide's RequestBuilder a subtype whose chaining methods all come back as GlideRequest.
 * Each override calls the parent implementation and casts the result, adding no behaviour of its
 * own. GlideRequests creates instances through the four-argument constructor when a resource type
 * is chosen. The two-argument constructor derives a new builder from an existing one, as
 * getDownloadOnlyRequest does to switch the target type to File. The casts hold only while the
 * parent returns this builder or a copy of it, whose runtime class stays GlideRequest.
 */
package com.torvitra.strukpertamini.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * RequestBuilder whose builder methods return GlideRequest, so calls can be chained with the Generated API type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Derives a builder for a different transcode type that starts from the other builder's model
   * and options; package-private, so only this package creates such copies.
   */
  GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * A fresh builder tied to a RequestManager, which controls when its requests start, pause and
   * are cleared; GlideRequests.as is the caller.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Reuses this builder's state but targets File, then applies the parent's DOWNLOAD_ONLY_OPTIONS
   * on top. It serves callers who want the fetched source file rather than a decoded image.
   */
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  
  /**
   * Scales the target size by a factor; for example, 0.5 loads into a 200x100 view at 100x50. The
   * parent rejects factors outside 0 to 1.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float arg0) {
    
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean arg0) {
    
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean arg0) {
    
    return (GlideRequest<TranscodeType>) super.useAnimationPool(arg0);
  }

  /**
   * When true, the load fails instead of fetching from the source if the resource is not already
   * cached.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean arg0) {
    
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(arg0);
  }

  /**
   * Chooses what goes to the disk cache: source data, decoded results, both or neither. The last
   * call on a builder wins.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull
      DiskCacheStrategy arg0) {
    
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull
      Priority arg0) {
    
    return (GlideRequest<TranscodeType>) super.priority(arg0);
  }

  /**
   * Shown while the load runs. The int overload below takes a drawable resource id, and the later
   * of the two calls replaces the earlier.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable
      Drawable arg0) {
    
    return (GlideRequest<TranscodeType>) super.placeholder(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes
      int arg0) {
    
    return (GlideRequest<TranscodeType>) super.placeholder(arg0);
  }

  /**
   * Shown when the model is null. Without a fallback, a null model shows the error drawable
   * instead.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable
      Drawable arg0) {
    
    return (GlideRequest<TranscodeType>) super.fallback(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes
      int arg0) {
    
    return (GlideRequest<TranscodeType>) super.fallback(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable
      Drawable arg0) {
    
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes
      int arg0) {
    
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable
      Resources.Theme arg0) {
    
    return (GlideRequest<TranscodeType>) super.theme(arg0);
  }

  /**
   * True bypasses the in-memory cache for this request only; the disk cache is still governed by
   * diskCacheStrategy.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean arg0) {
    
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(arg0);
  }

  /**
   * Fixes the decode size in pixels instead of waiting for the target's measured size.
   * override(int) below uses one value for both sides, so override(300) equals override(300, 300).
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int arg0, int arg1) {
    
    return (GlideRequest<TranscodeType>) super.override(arg0, arg1);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int arg0) {
    
    return (GlideRequest<TranscodeType>) super.override(arg0);
  }

  /**
   * Mixes a key into the cache key, so a changed signature makes a previously cached result for
   * the same model miss.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull
      Key arg0) {
    
    return (GlideRequest<TranscodeType>) super.signature(arg0);
  }

  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull
      Option<Y> arg0, @NonNull
      Y arg1) {
    
    return (GlideRequest<TranscodeType>) super.set(arg0, arg1);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull
      Class<?> arg0) {
    
    return (GlideRequest<TranscodeType>) super.decode(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(@NonNull
      Bitmap.CompressFormat arg0) {
    
    return (GlideRequest<TranscodeType>) super.encodeFormat(arg0);
  }

  /**
   * Quality from 0 to 100, used when encodeFormat is a lossy format such as JPEG.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int arg0) {
    
    return (GlideRequest<TranscodeType>) super.encodeQuality(arg0);
  }

  /**
   * Time in microseconds of the frame to decode when the model is a video.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(long arg0) {
    
    return (GlideRequest<TranscodeType>) super.frame(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull
      DecodeFormat arg0) {
    
    return (GlideRequest<TranscodeType>) super.format(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(@NonNull
      DownsampleStrategy arg0) {
    
    return (GlideRequest<TranscodeType>) super.downsample(arg0);
  }

  /**
   * Network timeout in milliseconds, for loaders that honour it.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(int arg0) {
    
    return (GlideRequest<TranscodeType>) super.timeout(arg0);
  }

  /**
   * The optional variants apply the crop only to resource types that have a matching
   * transformation and skip the rest; the plain ones fail for types that lack one.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * Replaces any earlier transformation. The varargs form below applies several in the given order
   * as one combined transformation.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull
      Transformation<Bitmap> arg0) {
    
    return (GlideRequest<TranscodeType>) super.transform(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull
      Transformation<Bitmap>... arg0) {
    
    return (GlideRequest<TranscodeType>) super.transform(arg0);
  }

  @CheckResult
  @Deprecated
  @Override
  public GlideRequest<TranscodeType> transforms(@NonNull
      Transformation<Bitmap>... arg0) {
    
    return (GlideRequest<TranscodeType>) super.transforms(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(@NonNull
      Transformation<Bitmap> arg0) {
    
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg0);
  }

  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull
      Class<Y> arg0, @NonNull
      Transformation<Y> arg1) {
    
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg0, arg1);
  }

  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(@NonNull
      Class<Y> arg0, @NonNull
      Transformation<Y> arg1) {
    
    return (GlideRequest<TranscodeType>) super.transform(arg0, arg1);
  }

  /**
   * Removes every transformation set so far, including a default chosen from an ImageView scale
   * type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * Merges the given options over the current ones, with values set in arg0 taking precedence.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull
      BaseRequestOptions<?> arg0) {
    
    return (GlideRequest<TranscodeType>) super.apply(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(@NonNull
      TransitionOptions<?, ? super TranscodeType> arg0) {
    
    return (GlideRequest<TranscodeType>) super.transition(arg0);
  }

  /**
   * listener replaces all listeners set before it, while addListener below appends to them;
   * passing null to listener clears them.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable
      RequestListener<TranscodeType> arg0) {
    
    return (GlideRequest<TranscodeType>) super.listener(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable
      RequestListener<TranscodeType> arg0) {
    
    return (GlideRequest<TranscodeType>) super.addListener(arg0);
  }

  /**
   * Builds a second request that starts only when this one fails, in place of showing the error
   * drawable.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable
      RequestBuilder<TranscodeType> arg0) {
    
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  /**
   * Runs the given request alongside this one and shows its result until the main result arrives.
   * The float overload below loads the same model at that fraction of the size, for example 0.25.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable
      RequestBuilder<TranscodeType> arg0) {
    
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  /**
   * The language allows SafeVarargs only on methods that cannot be overridden, hence final.
   */
  @SafeVarargs
  @SuppressWarnings("varargs")
  @CheckResult
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable
      RequestBuilder<TranscodeType>... arg0) {
    
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(float arg0) {
    
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  /**
   * Sets the model to load; a later load call on the same builder replaces it.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      Object arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      Bitmap arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      Drawable arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      String arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      Uri arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      File arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@RawRes
      @DrawableRes
      @Nullable
      Integer arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Deprecated
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      URL arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable
      byte[] arg0) {
    
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * Returns an independent copy, so options added to it leave this builder unchanged and one
   * configured builder can seed many loads.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
