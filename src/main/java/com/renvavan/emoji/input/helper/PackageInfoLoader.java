/*
 * Looks up a package's PackageInfo on a background AsyncTask, puts each successful result into a
 * 64-entry LRU cache shared by all instances, and passes the result, or null on failure, to a
 * callback. The static getCachedPackageInfo and evictPackageInfo read or drop cached entries
 * without starting a task.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.LruCache;

public final class PackageInfoLoader extends AsyncTask<String, Integer, PackageInfo>
{
  private final PackageInfoCallback callback;
  private static final LruCache<String, PackageInfo> packageCache = new LruCache<>(64);
  private Context context;

  public static PackageInfo getCachedPackageInfo(String packageName)
  {
    // LruCache does not accept null keys, so a null name returns null directly.
    if (packageName == null) {
      return null;
    }
    return packageCache.get(packageName);
  }

  public static void evictPackageInfo(String packageName) {
    packageCache.remove(packageName);
  }

  public PackageInfoLoader(Context context, PackageInfoCallback callback)
  {
    this.context = context;
    this.callback = callback;
  }

  protected PackageInfo doInBackground(String[] packageName) {
    return loadPackageInfo(packageName);
  }

  protected PackageInfo loadPackageInfo(String... packageName) {
    PackageManager pm = this.context.getPackageManager();
    // The context is released once its PackageManager is obtained, so the task holds no Context
    // reference during the lookup.
    this.context = null;
    try
    {
      // Only the first name passed to execute is looked up; any exception, including a missing
      // package, returns null and leaves the cache unchanged.
      PackageInfo pi = pm.getPackageInfo(packageName[0], 0);
      packageCache.put(packageName[0], pi);
      return pi;
    }
    catch (Exception e) {
    }
    return null;
  }

  protected void onPostExecute(PackageInfo packageInfo)
  {
    deliverResult(packageInfo);
  }

  protected void deliverResult(PackageInfo packageInfo) {
    this.callback.onPackageInfo(packageInfo);
  }

  public static abstract interface PackageInfoCallback
  {
    public abstract void onPackageInfo(PackageInfo packageInfo);
  }
}
