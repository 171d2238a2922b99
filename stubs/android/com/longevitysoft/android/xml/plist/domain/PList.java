package com.longevitysoft.android.xml.plist.domain;

/**
 * Stand-in for the plist library's document type: the app only declares a field of it that nothing sets.
 */
public class PList {
}
