/*
 * One instance serves one bound row and keeps its EntryAdapter and that row's position. On click
 * it reads the adapter's itemClickListener at that moment, so a callback set after the row was
 * bound still receives the click.
 */
package com.bs.english;

import android.view.View;

/**
 * Forwards a click with the position captured when the row was bound. It does nothing while the
 * adapter has no callback set.
 */
class TtsButtonClickListener implements View.OnClickListener {
    final EntryAdapter adapter;
    final int position;

    TtsButtonClickListener(EntryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position);
        }
    }
}
