/*
 * Attaches one click handler to a view and to every view below it, and can remove those handlers
 * again. bindClick wraps the given NativeClickListener in a single OnClickListener that passes on
 * whichever view was clicked, then walks the view tree. unbind walks the tree the same way to
 * clear listeners and clickability.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.config.Preconditions;

import java.util.List;

public class ClickBinder {

	private final Context appContext ;

	public ClickBinder(Context context) {
		Preconditions.checkNotNull(context);
		appContext = context.getApplicationContext();
	}

	public void bindClick(View view,final NativeClickListener clickListener){
		// When a guard fails, the method returns without attaching anything.
		if (!Preconditions.Guard.require(view, "Cannot set click listener on a null view")) {
		    return;
		}
		if (!Preconditions.Guard.require(clickListener, "Cannot set click listener with a null ClickInterface")) {
		    return;
		}


		final View.OnClickListener onClickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        clickListener.onClick2(view);
		    }
		};
		attachListener(view, onClickListener);
	}


	public void bindClick(List<View> views,final NativeClickListener clickListener){
		if (!Preconditions.Guard.require(views, "Cannot set click listener on a null view")) {
			return;
		}
		if (!Preconditions.Guard.require(clickListener, "Cannot set click listener with a null ClickInterface")) {
			return;
		}

		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onClick2(view);
			}
		};
		attachListener(views, onClickListener);
	}

	public void unbind(View view) {
		if (view == null) {
			return;
		}

		view.setOnClickListener(null);
		// setOnClickListener makes a view clickable, so unbind also turns clickability off to undo
		// that.
		view.setClickable(false);
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				unbind(viewGroup.getChildAt(i));
			}
		}
	}

	private void attachListener(View view, View.OnClickListener onClickListener) {
		view.setOnClickListener(onClickListener);


		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				// Children get the same listener, so a tap on any descendant reports that child
				// view, not the root.
				attachListener(viewGroup.getChildAt(i), onClickListener);
			}
		}
	}


	private void attachListener(List<View> views, View.OnClickListener onClickListener) {
		// An empty list attaches nothing; a null element would fail inside attachListener.
		if (views.size() <= 0){
			return;
		}

		for (View view:views){
			attachListener(view,onClickListener);
		}
	}





}
