/*
 * Routes row clicks by view id: the sentence area opens the operations dialog for that position,
 * the speaker icon plays the entry's tts address, and any other id is ignored.
 */
package com.bs.english;

import android.view.View;

class EntryClickHandler implements OnItemClickCallback
{
	final LoadEntriesTask task;

	EntryClickHandler(LoadEntriesTask task)
	{
		this.task = task;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		if (view.getId() == R.id.ll_sentence)
		{
			task.activity.showOperationsDialog(position);
		}
		else if (view.getId() == R.id.iv_tts)
		{
			String url = task.activity.items.get(position).tts;

			task.activity.playAudio(url);
		}
	}
}
