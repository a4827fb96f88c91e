/*
 * A single callback that carries the changed service item and whether it is now selected.
 */
package com.garnozo.com.interfaces;

import com.garnozo.com.gsonobjects.ServiceItem;

/** Told when a service item is checked or unchecked, or its quantity changes. */
public interface OnServiceSelectionChangedListener {
    void onServiceSelectionChanged(ServiceItem serviceItem, boolean isSelected);
}
