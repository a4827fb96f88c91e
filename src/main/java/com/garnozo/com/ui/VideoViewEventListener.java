/*
 * Callback contract for reacting to a double click on a view and its bound item.
 */
package com.garnozo.com.ui;

import android.view.View;

public interface VideoViewEventListener {

    void onItemDoubleClick(View view, Object item);
}
