package com.mivorio.dev830245.app1025165.ads;

/**
 * Where on a screen an ad is shown.
 */
public enum AdPlacement {
	CONTENT
}
