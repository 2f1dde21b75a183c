package com.mivorio.dev830245.app1025165;

/**
 * Where the dashboard list was scrolled, kept for the next dashboard shown.
 */
public final class DashboardState {
	public static boolean restoreScrollPosition = false;
	public static int scrollPosition = 0;

	private DashboardState() {
	}
}
