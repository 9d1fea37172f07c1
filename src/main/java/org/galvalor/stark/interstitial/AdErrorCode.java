package org.galvalor.stark.interstitial;

/**
 * Result codes of an interstitial request: a numeric string value and a message.
 */
public enum AdErrorCode {

	RESULT_0K("200", "result ok"),

	CONNECTION_ERROR("2002", "Network is unavailable."),

	UNSPECIFIED("2003", "Unspecified error occurred."),

	INVALID_PARAMETER("2004", "Invalid parameter"),

	NETWORK_RETURN_NULL_RESULT("2005", "return null result"),

	NETWORK_INVALID_REQUEST("2006", "received invalid request."),

	NETWORK_TIMEOUT("2007", "failed to respond: timout"),

	NETWORK_NO_FILL("2008", "No Fill"),

	NETWORK_INVALID_INTERNAL_STATE("2010", "internal error."),

	SERVER_ERROR("2011", "Server Error"),

	INTERSTITIAL_ADAPTER_NOT_FOUND("2012", "Unable to find Custom Event Interstitial."),

	NULL_CONTEXT("2014", "Weak reference to Context in interstitial loader became null"),

	LOADER_CANCEL("2018", "Interstitial Adapter load Canceled"),
	;

	public String value;

	public String message;

	AdErrorCode(String value, String message) {
		this.value = value;
		this.message = message;
	}

	@Override
	public final String toString() {
		return message;
	}
}
