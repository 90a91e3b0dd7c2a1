/*
 * Exercises HistoryActivity against rows written straight into the entry table. It covers list
 * order and the empty state, the per-row operations dialog, the speaker button's download-and-play
 * with a cache in the files directory, and export to the public Downloads folder. setUp makes
 * AsyncTask work run synchronously and records every MediaPlayer shadow, so a click followed by
 * idle leaves downloads finished and players ready to inspect. HTTP is served either by
 * DailySentenceApi or by an inline HttpServer.
 */
package com.bs.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private Application app;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask's background work directly on the calling thread, so downloads and
        // list loads finish inside the click or idle call instead of on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a 1000 ms duration with no preparation delay, so a player can
        // be prepared and started from any file or URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Players are kept in creation order, so players.get(0) is the first one the activity
        // makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void store(String date, String english, String chinese, String note, String tts) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("english", english);
        values.put("chinese", chinese);
        values.put("note", note);
        values.put("tts", tts);
        // Rows are written directly with no updatetime value; a null tts means the row has no
        // audio URL.
        new DailyEnglishDbHelper(app).getWritableDatabase().insert("entry", null, values);
    }

    private HistoryActivity start() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // setup() takes the activity through create, start and resume. Idling then lets list
        // loading that was posted to the main looper complete before rows are looked up.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder row(HistoryActivity activity, int position) {
        // Gives null for a position that has not been laid out, so the tests only ask for rows the
        // RecyclerView is showing.
        return activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEntriesNewestFirstAndUpCloses() {
        // The rows are inserted oldest first while the list is expected newest first, so the test
        // fails if the screen keeps insertion order.
        store("2026-12-14", "Old one.", "旧的。", "", null);
        store("2026-12-15", "New one.", "新的。", "", null);
        HistoryActivity activity = start();
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        View first = row(activity, 0).itemView;
        assertEquals("2026-12-15", text(first, R.id.tv_date));
        assertEquals("New one.\n新的。", text(first, R.id.tv_content));
        assertEquals("2026-12-14", text(row(activity, 1).itemView, R.id.tv_date));

        // The Up button, reported as android.R.id.home, is expected to finish the activity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noEntriesShowsEmptyViewAndExportsNothing() {
        HistoryActivity activity = start();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_export);
        // No permission is requested at all, so export stops before asking when the list is empty.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rowTapCopiesAndShowsTheNote() {
        store("2026-12-15", "Hi", "X", "The note.", null);
        HistoryActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] ids = {R.id.tv_copy_eng, R.id.tv_copy_chs, R.id.tv_copy_all};
        String[] copied = {"Hi", "X", "Hi\nX"};
        // Each pass opens a new operations dialog by tapping the sentence area. Each copy option
        // is expected to dismiss the dialog, and copy-all joins English and Chinese with a
        // newline.
        for (int i = 0; i < ids.length; i++) {
            row(activity, 0).itemView.findViewById(R.id.ll_sentence).performClick();
            Dialog operations = ShadowDialog.getLatestDialog();
            operations.findViewById(ids[i]).performClick();
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertFalse(operations.isShowing());
        }

        row(activity, 0).itemView.findViewById(R.id.ll_sentence).performClick();
        Dialog operations = ShadowDialog.getLatestDialog();
        operations.findViewById(R.id.tv_view_note).performClick();
        assertFalse(operations.isShowing());
        // View-note closes the operations dialog and opens a new one whose message is the note.
        assertEquals("The note.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void speakerDownloadsOnceThenPlays() throws Exception {
        // The sentences file stays empty because this test only uses the server's /tts/ path.
        File sentences = File.createTempFile("sentences", ".tsv");
        DailySentenceApi api = new DailySentenceApi(0, sentences.toPath());
        api.start();
        String tts = api.url().replace("/dsapi", "/tts/2026-12-15.wav");
        store("2026-12-15", "Hi", "X", "", tts);
        HistoryActivity activity = start();
        View speaker = row(activity, 0).itemView.findViewById(R.id.iv_tts);
        speaker.performClick();
        idle();
        // The audio is cached under the last segment of its URL. A size above 44 bytes means the
        // file holds samples beyond the WAV header the stub writes.
        File cached = new File(activity.getFilesDir(), "2026-12-15.wav");
        assertTrue(Files.readAllBytes(cached.toPath()).length > 44);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        api.stop();
        // Stopping the server and marking the player stopped make the second click prove that
        // playback starts again from the cached file, through the same player and with no toast.
        players.get(0).setState(ShadowMediaPlayer.State.STOPPED);
        speaker.performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakerWithoutAudioOrFailedDownloadToastsNetworkError() throws Exception {
        File sentences = File.createTempFile("sentences", ".tsv");
        DailySentenceApi api = new DailySentenceApi(0, sentences.toPath());
        api.start();
        store("2026-12-14", "Hi", "X", "", null);
        store("2026-12-15", "Ho", "Y", "", api.url().replace("/dsapi", "/missing.wav"));
        HistoryActivity activity = start();
        // Newest first puts the null-tts row at position 1. Its speaker shows the network-error
        // toast at once, with no idle needed.
        row(activity, 1).itemView.findViewById(R.id.iv_tts).performClick();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The stub answers /missing.wav with 404, so the download fails and must leave no file
        // behind.
        row(activity, 0).itemView.findViewById(R.id.iv_tts).performClick();
        idle();
        api.stop();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "missing.wav").exists());
    }

    @Test
    public void downloadStalledMidwayKeepsNoCachedFile() throws Exception {
        // The handler declares 4096 bytes, sends 1024 and then blocks on this latch, which gives a
        // download that stops partway.
        CountDownLatch stalled = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            try {
                stalled.await();
            } catch (InterruptedException e) {
            }
        });
        server.start();
        store("2026-12-15", "Hi", "X", "", "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.wav");
        HistoryActivity activity = start();
        row(activity, 0).itemView.findViewById(R.id.iv_tts).performClick();
        idle();
        // countDown only comes after idle returns, so the download must already have ended by
        // itself with the body incomplete. Releasing the handler then lets stop(0) close the
        // server.
        stalled.countDown();
        server.stop(0);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // The partial body must not be left behind as a cached file.
        assertFalse(new File(activity.getFilesDir(), "cut.wav").exists());
    }

    @Test
    public void exportAsksForPermissionThenWritesEveryEntry() throws Exception {
        store("2026-12-14", "Old one.", "旧的。", "", null);
        store("2026-12-15", "New one.", "新的。", "", null);
        HistoryActivity activity = start();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DailyEnglish");

        shadowOf(activity).clickMenuItem(R.id.action_export);
        // Without the storage permission, the first export only requests it, with request code
        // 2048, and creates nothing.
        assertEquals(2048, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(dir.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Captured before the export runs; the expected file name is DE_ plus this date stamp plus
        // six more digits.
        String stamp = new SimpleDateFormat("yyyy_MMdd_").format(new Date());
        shadowOf(activity).clickMenuItem(R.id.action_export);
        idle();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("DE_" + stamp + "\\d{6}\\.txt"));
        // Entries are written newest first, each as a date line, an English line and a Chinese
        // line followed by a blank line. Notes are not written.
        assertEquals("2026-12-15\nNew one.\n新的。\n\n2026-12-14\nOld one.\n旧的。\n\n",
                new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("已导出内容到\n" + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }
}
