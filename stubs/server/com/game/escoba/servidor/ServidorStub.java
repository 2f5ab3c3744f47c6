// Stand-in for the game's own servers (records, online games, error log), which are not here:
// one small HTTPS server that keeps its tables in memory. The app's fixed host names reach it
// through the JVM settings -Djdk.net.hosts.file=stubs/server/hosts and a trust store holding its
// certificate (the README says how).
package com.game.escoba.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorStub {
    /** The record fields, in the order ES_GET gives them back. */
    static final String[] CAMPOS = {"PJ_CPU", "PG_CPU", "PP_CPU", "MejP_CPU", "PerP_CPU", "MJ_CPU", "MG_CPU", "MP_CPU",
            "MejM_CPU", "PerM_CPU", "PJ", "PG", "PP", "MejP", "PerP", "MJ", "MG", "MP", "MejM", "PerM"};

    /** username → the form last stored for that player by ES_INS or ES_UPD. */
    public final Map<String, Map<String, String>> records = new HashMap<>();
    /** The forms sent to ErrES_INS. */
    public final List<Map<String, String>> errores = new ArrayList<>();
    /** id → the online game: username, usernameN, player2, Estado, Buf, Usuario2, Usuario2N. */
    public final Map<Integer, Map<String, String>> partidas = new LinkedHashMap<>();
    /** The addresses asked for, in order (ES_GET.php, ES_INS.php, ...). */
    public final List<String> peticiones = new ArrayList<>();
    private int ultimoId = 0;
    private final HttpsServer server;

    public ServidorStub(int port, String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/php/", this::atender);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void atender(HttpExchange ex) throws IOException {
        Map<String, String> form = leerFormulario(ex.getRequestBody().readAllBytes());
        String path = ex.getRequestURI().getPath();
        String php = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        synchronized (this) {
            peticiones.add(php);
            answer = responder(php, form);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String responder(String php, Map<String, String> f) {
        switch (php) {
            case "ES_INS.php":
            case "ES_UPD.php":
                records.put(f.getOrDefault("username", ""), f);
                return "1";
            case "ES_GET.php": {
                Map<String, String> row = records.get(f.getOrDefault("username", ""));
                if (row == null) return "";
                StringBuilder json = new StringBuilder("{");
                for (String campo : CAMPOS) {
                    if (json.length() > 1) json.append(',');
                    json.append(texto(campo)).append(':').append(numero(row.get(campo)));
                }
                return json.append('}').toString();
            }
            case "ErrES_INS.php":
                errores.add(f);
                return "1";
            case "ES_ON_INS.php": {
                Map<String, String> game = new HashMap<>();
                for (String k : new String[] {"username", "usernameN", "player2", "Estado", "Buf"}) game.put(k, f.getOrDefault(k, ""));
                game.put("Usuario2", "");
                game.put("Usuario2N", "");
                partidas.put(++ultimoId, game);
                return Integer.toString(ultimoId);
            }
            case "ES_ON_GET_inv.php": {
                String user = f.getOrDefault("username", "");
                boolean invitado = "1".equals(f.get("Inv"));
                for (Map.Entry<Integer, Map<String, String>> e : partidas.entrySet()) {
                    Map<String, String> g = e.getValue();
                    if (!"0".equals(g.get("Estado")) || g.get("username").equals(user)) continue;
                    boolean puede = invitado ? g.get("username").equals(f.get("Usuario2")) && g.get("player2").equals(user)
                            : g.get("player2").isEmpty();
                    if (puede) return "[" + texto(g.get("username")) + "," + e.getKey() + "," + numero(g.get("Estado"))
                            + "," + texto(g.get("Buf")) + "]";
                }
                return "";
            }
            case "ES_ON_GET_id.php": {
                Map<String, String> g = partida(f);
                if (g == null) return "";
                return "{\"id\":" + entero(f.get("id")) + ",\"Estado\":" + numero(g.get("Estado")) + ",\"Buf\":" + texto(g.get("Buf"))
                        + ",\"Usuario2\":" + texto(g.get("Usuario2")) + ",\"Usuario2N\":" + texto(g.get("Usuario2N"))
                        + ",\"UsuarioOrgN\":" + texto(g.get("usernameN")) + "}";
            }
            case "ES_ON_UPD.php":
            case "ES_ON_UPD1.php": {
                Map<String, String> g = partida(f);
                if (g == null) return "0";
                g.put("Estado", f.getOrDefault("Estado", g.get("Estado")));
                g.put("Buf", f.getOrDefault("Buf", g.get("Buf")));
                if (php.equals("ES_ON_UPD1.php")) {
                    g.put("Usuario2", f.getOrDefault("username", ""));
                    g.put("Usuario2N", f.getOrDefault("usernameN", ""));
                }
                return "1";
            }
            case "ES_ON_BOR.php": {
                Integer id = entero(f.get("id"));
                return id != null && partidas.remove(id) != null ? "1" : "0";
            }
            default:
                return "";
        }
    }

    static Map<String, String> leerFormulario(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String par : new String(body, StandardCharsets.US_ASCII).split("&")) {
            int eq = par.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(par.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The game named by the form's id, or null. */
    private Map<String, String> partida(Map<String, String> f) {
        Integer id = entero(f.get("id"));
        return id == null ? null : partidas.get(id);
    }

    private static Integer entero(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String numero(String s) {
        Integer n = s == null ? null : entero(s);
        return n == null ? "0" : n.toString();
    }

    /** A JSON string; every character outside printable ASCII is escaped, so bytes 0 to 255 come back as they went. */
    static String texto(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** Runs the stand-in on its own: java ... ServidorStub KEYSTORE PASSWORD [PORT]. */
    public static void main(String[] args) throws Exception {
        new ServidorStub(args.length > 2 ? Integer.parseInt(args[2]) : 443, args[0], args[1]);
        System.out.println("Stand-in server listening on 127.0.0.1");
    }
}
