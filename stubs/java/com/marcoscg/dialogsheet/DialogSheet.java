// Stand-in for the dialogsheet library's DialogSheet (not served by any registry): only the members
// this app calls, written from its callers.
package com.marcoscg.dialogsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/** A bottom-sheet dialog showing a custom view. */
public class DialogSheet {
    private final BottomSheetDialog dialog;

    public DialogSheet(Context context) {
        dialog = new BottomSheetDialog(context);
    }

    public DialogSheet setView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
