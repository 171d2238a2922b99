/*
 * Gson maps each JSON element onto these fields: a section leaves configuration null, the
 * configuration element leaves title and items null, and LeftMenuAdapter copes with null items.
 */
package com.meldavo.activity.leftmenu;

import java.util.List;

/**
 * One element of res/raw/menu, filled by Gson. The first element carries only the configuration;
 * the others are sections: a title and the items under it.
 */
public class LeftMenu {

	private LeftMenuConfiguration configuration;
	private String title;
	private List<LeftMenuItem> items;

	public LeftMenuConfiguration getConfiguration() {
		return configuration;
	}

	public String getTitle() {
		return title;
	}

	public List<LeftMenuItem> getItems() {
		return items;
	}
}
