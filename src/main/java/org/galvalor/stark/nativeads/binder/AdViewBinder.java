/*
 * Contract for turning one kind of native ad into a view: create the view, build or reuse its
 * holder, fill it with ad data, and report through supports which ads it handles.
 */
package org.galvalor.stark.nativeads.binder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeViewBinding;

public interface AdViewBinder<T extends NativeAd2> {
    View createView(Context context, ViewGroup parent);

    NativeViewBinding createHolder(View view);

    void bind(View view, T data);

    boolean supports(NativeAd2 nativeAd);
}
