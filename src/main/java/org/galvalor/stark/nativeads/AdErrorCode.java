/*
 * Lists the outcomes an ad load can report. Each constant pairs a numeric string code with a
 * readable message: success uses 200, and failures run upward from 1000, one per constant. The
 * adapter factory and the image loader pass these constants to failure callbacks.
 */
package org.galvalor.stark.nativeads;

public enum AdErrorCode {

	/**
	 * Requesting ad gets ad as expected.
	 */

	RESULT_0K("200", "result ok"),

	/**
	 * ImageLoader.fetchAll reports this both for an empty url in a batch and for a failed
	 * download.
	 */
	IMAGE_DOWNLOAD_FAILURE("1000", "Unable to download images associated with ad."),

	IMAGE_URL_EMPTY("1001", "Need to prepare image but the url is empty."),

	/**
	 * The network is unreachable.
	 */
	CONNECTION_ERROR("1002", "Network is unavailable."),

	UNSPECIFIED("1003", "Unspecified error occurred."),

	NETWORK_INVALID_PARAMETER("1004", "Invalid parameter"),

	NETWORK_RETURN_NULL_RESULT("1005", "return null result"),

	NETWORK_INVALID_REQUEST("1006", "received invalid request."),

	NETWORK_TIMEOUT("1007", "failed to respond: timout"),

	/**
	 * The ad response does not have any ads.
	 */
	NETWORK_NO_FILL("1008", "No Fill"),

	/**
	 * You are requesting ads too frequently.
	 */
	LOAD_TOO_FREQUENTLY("1009", "Ad was re-loaded too frequently"),

	/**
	 * An error with the internals of the SDK occurred.
	 */
	INTERNAL_ERROR("1010", "internal error."),

	SERVER_ERROR("1011", "Server Error"),

	/**
	 * AdapterFactory reports this on each of its failure paths, including a placement blocked by
	 * the frequency cap.
	 */
	NATIVE_ADAPTER_NOT_FOUND("1012", "Unable to find Custom Event Native."),
	NATIVE_RENDERER_CONFIGURATION_ERROR("1013","A required renderer was not registered for the Custom Event Native."),
	NULL_CONTEXT("1014","Weak reference to Activity Context in starkNative became null"),
	DUPLICATE_AD("1015","Duplicate ad."),
	FORBIDDEN_REQUEST_DUPLICATE("1016","Same ad appears too much times,request is forbidden"),
	NO_APPKEY("1017","pls MntNative.setAppKey and call MntNative.initNativeAd"),
	LOADER_CANCEL("1018","Native Adapter load Canceled"),
	STARK_CLOSED("1019","Stark has been closed"),
	GDPR_COMPLIANCE_ENFORCED("1020","Current request is not GDPR compliant."),

	;

	public String code;

	public String message;

	AdErrorCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Returns the message rather than the constant name, so use name() or code to identify the
	 * error.
	 */
	@Override
	public final String toString() {
		return message;
	}
}
