/*
 * Shows a list of HistoryEntry objects in a RecyclerView, inflating the same item layout for every
 * row and filling it with the entry's date plus its English and Chinese text on two lines. Each
 * bind attaches new click listeners that hold this adapter and the row's position;
 * itemClickListener stays null until setItemClickListener is called.
 */
package com.bs.english;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EntryAdapter extends RecyclerView.Adapter
{
	private static List<HistoryEntry> entries;

	OnItemClickCallback itemClickListener = null;

	public EntryAdapter(List<HistoryEntry> entries)
	{
		this.entries = entries;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType does not pick a layout; every row gets the same holder type.
		return createSentenceViewHolder(parent, viewType);
	}

	public void setItemClickListener(OnItemClickCallback listener)
	{
		this.itemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		bindSentenceView((SentenceViewHolder) holder, position);
	}

	@Override
	public int getItemCount()
	{
		return entries.size();
	}

	public void bindSentenceView(SentenceViewHolder holder, int position)
	{
		// The tags keep the note and the TTS address on the views themselves, so they can be read
		// from a clicked view without going back to the list.
		holder.sentenceLayout.setTag(entries.get(position).note);
		holder.ttsButton.setTag(entries.get(position).tts);
		holder.dateView.setText(entries.get(position).date);
		holder.contentView.setText(entries.get(position).english + "\n" + entries.get(position).chinese);

		holder.sentenceLayout.setOnClickListener(new ItemClickListener(this, position));
		holder.ttsButton.setOnClickListener(new TtsButtonClickListener(this, position));
	}

	public SentenceViewHolder createSentenceViewHolder(
		ViewGroup parent,
		int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View view = inflater.inflate(R.layout.layout_dailyenglish_item, parent, false);

		return new SentenceViewHolder(view);
	}
}
