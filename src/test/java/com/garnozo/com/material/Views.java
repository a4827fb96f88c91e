/*
 * Static helpers for the diagnostics tests: one binds a RecyclerView row through its adapter, one
 * reads text, one searches a view tree for shown text, and one counts live Volley network
 * dispatcher threads to tell whether a new request queue was started.
 */
package com.garnozo.com.material;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helpers for reading what the diagnostics, loan and form screens show. */
public final class Views {
    private Views() {
    }

    /** Row i of a list, bound as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        // The holder is created and bound through the adapter directly, so a row can be read even
        // when the RecyclerView has not laid out any children. The raw adapter type is why
        // unchecked calls are suppressed.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The Volley network threads now alive: each request queue ever started adds four. */
    public static long requestThreads() {
        // Counting only live dispatchers lets callers compare two readings: a rise of more than
        // four means another queue was started.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under root reads exactly this text (a snackbar's, say). */
    public static boolean shows(View root, String text) {
        // isShown() is true only when the view and all its ancestors are visible and attached to a
        // window. The search recurses depth-first and stops at the first match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
