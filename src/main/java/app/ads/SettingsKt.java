/*
 * Reads and writes app settings in the shared preferences returned by AppUtils.getPreferences,
 * with one key per setting. Each getter supplies its own default when the key is absent. Getters
 * and setters pair up only by matching key strings, so a key renamed on one side makes the getter
 * fall back to its default. Setters use apply, which updates the in-memory preferences at once and
 * writes to storage in the background, so a getter called right after a setter already sees the
 * new value.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.AppUtils;
import app.ui.BaseActivity;

public abstract class SettingsKt {
  public static final String getAppTheme(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences preferences = AppUtils.getPreferences(context);
    // The default depends on the platform level, "2" on Android 10 or later and "0" below, and it
    // is returned as a string without parsing.
    String theme = preferences.getString("app_theme_val", AppUtils.isAtLeastAndroid10(context) ? "2" : "0");
    String result = theme;
    // Repeating the same platform-based default here guarantees that callers never receive null.
    if (theme == null) {
      result = AppUtils.isAtLeastAndroid10(context) ? "2" : "0";
    }

    return result;
  }

  public static final boolean isCoverImageChangeEnabled(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    return AppUtils.getPreferences(context).getBoolean("cover_image_change", true);
  }

  public static final int getFilterOrderLargeFiles(BaseActivity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    // Defaults to 2 when nothing has been stored; the stored int is returned unchecked.
    return AppUtils.getPreferences(activity).getInt("filter_order_large_files", 2);
  }

  public static final boolean isFilterPhotosOnly(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    return AppUtils.getPreferences(context).getBoolean("filter_photos_only", false);
  }

  public static final boolean isFilterVideosOnly(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    return AppUtils.getPreferences(context).getBoolean("filter_videos_only", false);
  }

  public static final int getInterstitialAdCount(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    // Defaults to 1 until setInterstitialAdCount writes a value.
    return AppUtils.getPreferences(context).getInt("interstitial_ad_count", 1);
  }

  public static final int getDefaultGridColumnValue(BaseActivity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    // The default column count is computed by GridColumns.spanCountFor on every call, even when a
    // stored value exists, because the argument is evaluated before getInt runs.
    return AppUtils.getPreferences(activity).getInt("default_grid_column_value", GridColumns.spanCountFor(activity, false));
  }

  public static final boolean getStatus(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    return AppUtils.getPreferences(context).getBoolean("status", false);
  }

  public static final int getSortOrderNormalFiles(BaseActivity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    return AppUtils.getPreferences(activity).getInt("sort_order_normal_files", 0);
  }

  public static final boolean isPlayOurPlayer(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    // Both player flags default to true, so they are on until explicitly turned off.
    return AppUtils.getPreferences(context).getBoolean("play_our_player", true);
  }

  public static final boolean isPlayNextVideo(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    return AppUtils.getPreferences(context).getBoolean("play_next_video", true);
  }

  public static final int getStoredValue(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    // The generic key "value" is shared only by getStoredValue and setStoredValue, and it defaults
    // to 1.
    return AppUtils.getPreferences(context).getInt("value", 1);
  }

  public static final String getSlideshowDuration(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences preferences = AppUtils.getPreferences(context);
    String duration = preferences.getString("slideshow_duration", "1");
    // The duration is kept as a string that defaults to "1", and the null check guarantees a
    // non-null result.
    return duration != null ? duration : "1";
  }

  public static final void setInterstitialAdCount(Context context, int value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    // The count is stored as given with no range check, so a zero or negative value is kept as is.
    editor.putInt("interstitial_ad_count", value);
    editor.apply();
  }

  public static final void setDefaultGridColumnValue(BaseActivity activity, int value) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(activity).edit();
    editor.putInt("default_grid_column_value", value);
    editor.apply();
  }

  public static final void setStatus(Context context, boolean value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    editor.putBoolean("status", value);
    editor.apply();
  }

  public static final void setFilterPhotosOnly(Context context, boolean value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    editor.putBoolean("filter_photos_only", value);
    editor.apply();
  }

  public static final void setFilterVideosOnly(Context context, boolean value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    editor.putBoolean("filter_videos_only", value);
    editor.apply();
  }

  public static final void setFilterOrderLargeFiles(BaseActivity activity, int filterOrder) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(activity).edit();
    editor.putInt("filter_order_large_files", filterOrder);
    editor.apply();
  }

  public static final void setSortOrderNormalFiles(BaseActivity activity, int sortOrder) {
    Intrinsics.checkParameterIsNotNull(activity, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(activity).edit();
    editor.putInt("sort_order_normal_files", sortOrder);
    editor.apply();
  }

  public static final void setStoredValue(Context context, int value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    editor.putInt("value", value);
    editor.apply();
  }

  public static final void setSlideshowDuration(Context context, String value) {
    Intrinsics.checkParameterIsNotNull(context, "<this>");
    // A null value is rejected before anything is written, which keeps getSlideshowDuration's
    // non-null result consistent.
    Intrinsics.checkParameterIsNotNull(value, "value");
    SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
    editor.putString("slideshow_duration", value);
    editor.apply();
  }
}
