/*
 * Tracks string items in two lists. An item's first sighting puts it in olderItems, a second
 * sighting promotes it to recentItems, and later sightings move it to the end of recentItems.
 * isNew reports only whether an item is absent from recentItems.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.ArrayList;
import java.util.List;

public class RecentItemHistory {

	private final int maxSize;
	private List<String> olderItems = new ArrayList<String>();
	private List<String> recentItems = new ArrayList<String>();

	public RecentItemHistory() {
		this.maxSize = 300;
	}

	public synchronized boolean isNew(String item) {
		if (item == null || item.trim().length() == 0) {
			return false;
		}

		// An item that sits only in olderItems, seen once, still counts as new.
		if (this.recentItems.contains(item)) {
			return false;
		}

		return true;
	}

	private void trimToLimit(List<String> items) {
		if (items == null) {
			return;
		}
		// The trim runs before the add and drops only the oldest entry, so a list can reach
		// maxSize + 1 (301) entries.
		final int size = items.size();
		if (size <= maxSize) {
			return;
		}
		items.remove(0);
	}

	// An item seen a second time is promoted from the older list to the recent list.
	public synchronized void record(String item) {
		if (item == null || item.trim().length() == 0) {
			return;
		}

		if (this.recentItems.contains(item)) {
			// Removing and re-adding moves the item to the end, which keeps the list ordered by
			// last use.
			this.recentItems.remove(item);
			this.recentItems.add(item);
			return;
		} else {
			if (this.olderItems.contains(item)) {
				trimToLimit(recentItems);
				this.recentItems.add(item);
				this.olderItems.remove(item);
			} else {
				trimToLimit(olderItems);
				this.olderItems.add(item);
			}
			return;
		}

	}

}
