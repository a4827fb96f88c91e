/*
 * Wraps one RecyclerView row view and passes it to the base ViewHolder, with no fields or binding
 * of its own.
 */
package com.garnozo.com.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {



    public VideoUserStatusHolder(View itemView) {
        super(itemView);


    }


}
