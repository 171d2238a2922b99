/*
 * Subclasses ConfgeniousContentProvider unchanged, placing its inherited behaviour in this app's
 * package.
 */
package de.meldavo.EuVecoff2013.provider;

import com.meldavo.provider.ConfgeniousContentProvider;

public class ContentProvider extends ConfgeniousContentProvider {
	
}
