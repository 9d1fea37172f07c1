/*
 * Creates custom interstitial implementations from a class name by reflection. The static entry
 * point loads the class, checks that it is a CustomEventInterstitial subtype and delegates to
 * instantiate() on a shared instance. instantiate() calls the class's no-argument constructor.
 */
package org.galvalor.stark.interstitial.factory;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.util.Preconditions;

public class InterstitialFactory {

  /**
   * Protected and non-final, so a subclass instance can be put in its place to change how objects
   * are created.
   */
  protected static InterstitialFactory instance = new InterstitialFactory();

  public static CustomEventInterstitial createInterstitial(String className)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {
    if (!TextUtils.isEmpty(className)) {
      // asSubclass throws ClassCastException when the named class is not a
      // CustomEventInterstitial. An empty name returns null instead of throwing.
      Class<? extends CustomEventInterstitial> interstitialClass =
          Class.forName(className).asSubclass(CustomEventInterstitial.class);
      return instance.instantiate(interstitialClass);
    }
    return null;
  }

  protected CustomEventInterstitial instantiate(
      Class<? extends CustomEventInterstitial> interstitialClass)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {
    Preconditions.checkNotNull(interstitialClass);

    Constructor<? extends CustomEventInterstitial> constructor =
        interstitialClass.getDeclaredConstructor();
    // Allows the constructor to be private or package-private; the class must still declare a
    // no-argument constructor.
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

}
