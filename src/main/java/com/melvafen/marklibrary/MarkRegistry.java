/*
 * Keeps InsideAnimatorTarget popups by int target id, along with the order in which ids were
 * added. Both collections are static, so every instance shares them, and each constructor call
 * replaces them with empty ones. Until some instance has been constructed, both fields are null.
 */
package com.melvafen.marklibrary;

import com.melvafen.marklibrary.ui.InsideAnimatorTarget;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarkRegistry {

	/**
	 * Keys are the decimal string form of the target id, so 7 is stored under "7".
	 */
	static Map<String, InsideAnimatorTarget> popups;
	static List<Integer> insertionOrder;

	public final String label = "";

	public final boolean enabled= false;

	// Each new instance resets the shared registry
	public MarkRegistry() {
		popups = new HashMap<String, InsideAnimatorTarget>();
		insertionOrder = new LinkedList<Integer>();
	}

	public boolean hasPopup(int targetId) {
		return getPopup(targetId) != null;
	}

	public InsideAnimatorTarget getPopup(int targetId) {
		return popups.get("" + targetId);
	}

	public void addPopup(int targetId, InsideAnimatorTarget popup) {
		// Adding an id that is already present replaces the map entry but leaves a second copy of
		// the id in the order list.
		popups.put("" + targetId, popup);
		insertionOrder.add(targetId);
	}

	public void removePopup(int targetId) {
		popups.remove("" + targetId);
		for (int i = 0; i < insertionOrder.size(); i++) {
			// Comparing Integer with int unboxes, so this compares values. Only the first matching
			// entry is removed.
			if (insertionOrder.get(i) == targetId) {
				insertionOrder.remove(i); 
				break;
			}
		}
	}

	public int size() {
		return popups.size();
	}

	public List<Integer> getInsertionOrder() {
		// Returns the live shared list, not a copy.
		return insertionOrder;
	}
}
