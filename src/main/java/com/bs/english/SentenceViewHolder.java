/*
 * Caches the four child views of one history row, looked up once at creation so each bind skips
 * searching the layout.
 */
package com.bs.english;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SentenceViewHolder extends RecyclerView.ViewHolder
{
	public LinearLayout sentenceLayout;
	public ImageView ttsButton;
	public TextView dateView;
	public TextView contentView;
	
	public SentenceViewHolder(final View itemView)
	{
		super(itemView);
		// Each cast must match the widget type in the item layout, or construction throws
		// ClassCastException.
		this.dateView = (TextView) itemView
				.findViewById(R.id.tv_date);
		this.contentView = (TextView) itemView
				.findViewById(R.id.tv_content);
		this.sentenceLayout = (LinearLayout) itemView
				.findViewById(R.id.ll_sentence);
		this.ttsButton = (ImageView) itemView
				.findViewById(R.id.iv_tts);
	}
}
