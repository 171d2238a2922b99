package com.meldavo.utils;

/**
 * Base of the helpers that an adapter hands work to, such as ImageServiceAdapterComponent.
 */
public abstract class AdapterComponent {
}
