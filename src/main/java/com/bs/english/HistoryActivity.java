/*
 * Screen that lists stored daily sentences and lets the user copy them, play their audio and
 * export them. onCreate sets up the RecyclerView and starts LoadEntriesTask, which receives this
 * activity. The items list is shared with the export code and with the per-row listeners, which
 * get a row position. Audio files are cached in the app's files directory under the last path
 * segment of their URL; a missing file is handed to DownloadAudioTask instead of being played.
 * Export asks for storage permission, ensures the Downloads/DailyEnglish folder exists and then
 * runs ExportTask.
 */
package com.bs.english;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    private LayoutManager layoutManager;
    private MediaPlayer mediaPlayer;
    TextView emptyView;
    RecyclerView recyclerView;
    String exportPath;
    EntryAdapter historyAdapter;
    /**
     * Starts empty and is never null, so the size check in onOptionsItemSelected only decides
     * whether there is anything to export.
     */
    List<HistoryEntry> items=new ArrayList<HistoryEntry>();

    final void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.create().show();
    }

    /**
     * A null URL means the row has no audio link, and a toast is shown instead of trying to play.
     */
    final void playAudio(String audioUrl) {
        if (audioUrl == null) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cache name is everything after the last slash. For example, a URL ending in
        // "/x/a.mp3" is cached as "a.mp3", so two URLs with the same last segment share one file.
        String audioFileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
        File audioFile = new File(this.getFilesDir() + "/" + audioFileName);
        if (!audioFile.exists()) {
            // When the file is not cached yet, this call only starts the download task with the
            // URL and file name, and returns without playing.
            DownloadAudioTask downloadAudioTask = new DownloadAudioTask(this, this);
            downloadAudioTask.execute(audioUrl, audioFileName);
            return;
        }

        try {
            // The single player is reused for every clip, so reset is needed before setting a new
            // data source. prepare runs synchronously on the calling thread.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioFile.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an action menu for the row at position. Each action gets the dialog so it can close
     * it.
     */
    final void showOperationsDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_operations, null);
        final Dialog dialog = builder.create();
        // The dialog must be shown before setContentView, because the content view of an
        // AlertDialog is installed when it is first shown.
        dialog.show();
        dialog.setContentView(view);

        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        View tvCopyEnglish = view.findViewById(R.id.tv_copy_eng);
        tvCopyEnglish.setOnClickListener(new CopyEnglishListener(this, position, clipboardManager, dialog));

        View tvCopyChinese = view.findViewById(R.id.tv_copy_chs);
        tvCopyChinese.setOnClickListener(new CopyChineseListener(this, position, clipboardManager, dialog));

        View tvCopyAll = view.findViewById(R.id.tv_copy_all);
        tvCopyAll.setOnClickListener(new CopyAllListener(this, position, clipboardManager, dialog));

        View tvViewNote = view.findViewById(R.id.tv_view_note);
        tvViewNote.setOnClickListener(new NoteActionListener(this, position, dialog));
    }

    /**
     * Writes every loaded entry as date, English and Chinese lines followed by a blank line. The
     * output goes to a file in Downloads/DailyEnglish named from the current time with the pattern
     * yyyy_MMdd_HHmmss. The folder must already exist, because FileOutputStream does not create
     * parent directories. The menu handler creates it before starting ExportTask.
     */
    final void exportToFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
        String strDate = sdf.format(new Date());
        exportPath = dir.getAbsolutePath() + "/DailyEnglish/" + "DE_" + strDate + ".txt";
        File file = new File(exportPath);

        OutputStreamWriter writer = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // No charset is given, so the platform default encoding is used.
            writer = new OutputStreamWriter(fos);
            for (HistoryEntry entry : items) {
                String content = entry.date + "\n" + entry.english + "\n" + entry.chinese + "\n\n";
                writer.write(content);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mediaPlayer = new MediaPlayer();
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Entries are loaded by a task that receives this activity, not on the main thread in
        // onCreate.
        LoadEntriesTask loadEntriesTask = new LoadEntriesTask(this, this);
        loadEntriesTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player frees its native resources. Setting the field to null stops
        // onDestroy from releasing it twice.
        if (mediaPlayer!=null)
        {
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_export) {
            // Export is offered only when there are loaded entries. An empty history makes the
            // menu item do nothing.
            if (items != null && items.size() > 0) {
                int permissionCheck=ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // 2048 is the request code for this permission request. After the request, the
                    // user has to choose export again.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2048);
                } else {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (dir != null) {
                        String exportPath = dir.getAbsolutePath() + "/DailyEnglish/";
                        File file = new File(exportPath);
                        if (!file.exists()) {
                            // If mkdirs fails, the export is silently skipped.
                            boolean isExportReady = file.mkdirs();
                            if (isExportReady) {
                                ExportTask exportTask = new ExportTask(this, this);
                                exportTask.execute();
                            }
                        } else {
                            ExportTask exportTask = new ExportTask(this, this);
                            exportTask.execute();
                        }
                    }
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
