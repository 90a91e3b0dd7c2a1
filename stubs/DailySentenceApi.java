/*
 * Any /tts/ name ending in .wav gets the same half second of silence, 4000 samples at 8000 Hz,
 * whatever the date. A missing line for today, or any other path, gets a 404 with no body.
 */
package com.bs.english;

/*
 * Stand-in for the daily-sentence web API, which cannot be reached here. It is a small HTTP server
 * on 127.0.0.1, used by the tests only: GET /dsapi answers today's sentence as the JSON that
 * GetDailyEnglishService reads, and GET /tts/<date>.wav answers a short silent WAV as its audio.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailySentenceApi implements HttpHandler {
    private static final int SAMPLE_RATE = 8000;

    private final HttpServer server;
    private final Path sentences;

    /**
     * @param port      the port to bind on 127.0.0.1, 0 for any free one
     * @param sentences a file of one line a date: yyyy-MM-dd, content, note, translation, tab-separated
     */
    public DailySentenceApi(int port, Path sentences) throws IOException {
        this.sentences = sentences;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of the API, for the service's "api_url" setting. */
    public String url() {
        return base() + "/dsapi";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        byte[] body = null;
        String type = null;
        if (path.equals("/dsapi")) {
            body = sentence(today);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/tts/") && path.endsWith(".wav")) {
            body = silentWav(SAMPLE_RATE / 2);
            type = "audio/wav";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Today's line of the sentences file as JSON, or null when the file has none. */
    private byte[] sentence(String today) throws IOException {
        for (String line : Files.readAllLines(sentences, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            if (fields.length == 4 && fields[0].equals(today)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("content", fields[1]);
                    json.put("note", fields[2]);
                    json.put("translation", fields[3]);
                    json.put("tts", base() + "/tts/" + today + ".wav");
                    return json.toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        return null;
    }

    /** A mono 8-bit PCM WAV of the given number of silent samples. */
    private static byte[] silentWav(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples);
        wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        wav.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE);
        wav.putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return wav.array();
    }
}
