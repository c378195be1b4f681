package com.eltedor.server;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the game center's server (not the real one): an in-process HTTP server on the
 * loopback address and port of the manifest's "gamecenter.server" setting, data kept in memory,
 * the games of stubs/test/games.txt. Each answer is JSON with "result" 0, or 1 when refused.
 */
public class GameCenterServer {

    private static final String GAMES_FILE = "stubs/test/games.txt";

    private final HttpServer server;
    private final String address;
    // one row per game id, board id and player: "gameid/topid" -> player -> row
    private final Map<String, Map<String, Row>> boards = new HashMap<>();

    private static class Row {
        String username, unit, time;
        int win, loss;
    }

    /** Starts the server where the app's setting points. */
    public static GameCenterServer start(Context context) throws Exception {
        String address = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("gamecenter.server");
        return new GameCenterServer(address);
    }

    private GameCenterServer(String address) throws IOException {
        this.address = address;
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            synchronized (this) {
                JSONArray list = answer(path.substring(path.lastIndexOf('/') + 1), query);
                answer = new JSONObject().put("result", 0).put("list", list).toString();
            }
        } catch (Exception e) {
            answer = "{\"result\":1}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray answer(String action, Map<String, String> q) throws Exception {
        if (action.equals("gamelist")) {
            JSONArray games = new JSONArray();
            for (String line : Files.readAllLines(Paths.get(GAMES_FILE), StandardCharsets.UTF_8)) {
                String[] game = line.split("\t");
                if (game.length == 4 && !game[0].equals(q.get("gameid"))) {
                    games.put(new JSONObject().put("id", game[0]).put("name", game[1])
                            .put("description", game[2]).put("url", address + game[3]));
                }
            }
            return games;
        }
        String username = q.get("username");
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException("no username");
        }
        Map<String, Row> board = boards.computeIfAbsent(q.get("gameid") + "/" + q.get("topid"),
                k -> new HashMap<>());
        if (action.equals("toplist")) {
            return topList(board, username, Integer.parseInt(q.get("pageno")),
                    Integer.parseInt(q.get("pagesize")));
        }
        Row row = board.containsKey(username) ? board.get(username) : new Row();
        row.username = username;
        if (action.equals("winorlose")) {
            if (q.get("result").equals("1")) {
                row.win++;
            } else if (q.get("result").equals("0")) {
                row.loss++;
            } else {
                throw new IllegalArgumentException("result is 1 or 0");
            }
            row.unit = "局";
        } else if (action.equals("upload") && q.containsKey("data")) {
            row.win = Integer.parseInt(q.get("data"));
            row.unit = "分";
        } else if (action.equals("upload")) {
            int win = Integer.parseInt(q.get("win"));
            row.loss = Integer.parseInt(q.get("loss"));
            row.win = win;
            row.unit = "局";
        } else {
            throw new IllegalArgumentException("unknown request " + action);
        }
        row.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        board.put(username, row);
        return new JSONArray();
    }

    /** The player's own row (place 0 when absent), then page pageno of the board in rank order. */
    private JSONArray topList(Map<String, Row> board, String username, int pageno, int pagesize)
            throws Exception {
        List<Row> ranked = new ArrayList<>(board.values());
        ranked.sort((a, b) -> a.win != b.win ? b.win - a.win : a.loss - b.loss);
        JSONArray list = new JSONArray();
        Row own = board.get(username);
        if (own == null) {
            own = new Row();
            own.username = username;
            own.unit = "";
            own.time = "";
        }
        list.put(toJson(own, ranked.indexOf(own) + 1));
        for (int i = pageno * pagesize; i < Math.min(ranked.size(), (pageno + 1) * pagesize); i++) {
            list.put(toJson(ranked.get(i), i + 1));
        }
        return list;
    }

    private static JSONObject toJson(Row row, int place) throws Exception {
        int games = row.win + row.loss;
        String scale = String.format(Locale.ROOT, "%.2f%%", games == 0 ? 0.0 : row.win * 100.0 / games);
        return new JSONObject().put("ordernum", String.valueOf(place)).put("username", row.username)
                .put("win", String.valueOf(row.win)).put("loss", String.valueOf(row.loss))
                .put("scale", scale).put("type", row.unit).put("time", row.time);
    }
}
