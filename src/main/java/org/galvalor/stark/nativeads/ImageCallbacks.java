/*
 * The callback through which a batch image load reports its images or one error.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

public class ImageCallbacks {

	public interface LoadCallback {

		void onImagesLoaded(ArrayList<NativeImage> nativeImages);

		void onImagesFailed(AdErrorCode errorCode);

	}

}
