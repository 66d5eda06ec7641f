/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

public class AdError {

	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
