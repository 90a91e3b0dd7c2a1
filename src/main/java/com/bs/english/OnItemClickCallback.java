/*
 * Callback for a tap on a list row, given the tapped view and its position.
 */
package com.bs.english;

import android.view.View;

public interface OnItemClickCallback {
    public void onItemClick(View view, int position);
}
