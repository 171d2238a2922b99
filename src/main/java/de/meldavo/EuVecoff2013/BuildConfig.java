package de.meldavo.EuVecoff2013;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
