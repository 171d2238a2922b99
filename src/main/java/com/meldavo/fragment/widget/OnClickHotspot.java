/*
 * Callback that receives the hotspot that was clicked.
 */
package com.meldavo.fragment.widget;

import com.jalralio.map.hotspots.HotSpot;

public interface OnClickHotspot {
	public void onClickHotSpot(HotSpot hotSpot);
}
