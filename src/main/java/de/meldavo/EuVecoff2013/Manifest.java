/*
 * Exposes the package-scoped permission string as a compile-time constant for code.
 */
package de.meldavo.EuVecoff2013;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "de.meldavo.EuVecoff2013.permission.C2D_MESSAGE";
	}
	}
