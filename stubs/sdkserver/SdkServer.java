/*
 * Stand-in for the game SDK's server (a sign-in and billing service, which is not rebuilt here).
 * A small HTTP server on this machine: it decodes each request body with the SDK's own codec,
 * dispatches on the envelope's "service" and answers, encoded the same way, the services that the
 * SDK's jobs call. Accounts and sessions are kept in memory. Pay answers unpaid unless the caller
 * that started the server sets it paid.
 */
package sdkserver;

import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.util.codec.Codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** The port that the SDK's config asset (ucgamesdk/config/uc_systemConfig.json) names. */
    public static final int PORT = 18089;

    /** Server state codes the SDK reads: 1 success, 11 token invalid, 101 wrong account or password. */
    public static final int OK = 1;
    public static final int TOKEN_INVALID = 11;
    public static final int WRONG_PASSWORD = 101;
    public static final int FAILED = 0;

    /**
     * One service: answers the request's data with the reply's data, or throws a Failure; a byte[]
     * answer is sent as the whole reply body instead (a malformed reply, for tests).
     */
    public interface Service {
        Object handle(JSONObject data, JSONObject envelope) throws Exception;
    }

    /** A reply with a state code other than success. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        final int ucid;
        String password;
        String nickName;

        Account(int ucid, String password, String nickName) {
            this.ucid = ucid;
            this.password = password;
            this.nickName = nickName;
        }
    }

    private final int port;
    private HttpServer http;
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    /** sid -> account name */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<Integer, Boolean> vips = new HashMap<Integer, Boolean>();
    private int nextUcid = 1000001;
    private int nextOrder = 1;
    private boolean paid = false;
    /** Every request envelope received, oldest first. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();

    public SdkServer(int port) {
        this.port = port;
        registerServices();
    }

    public SdkServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        serveRexZips();
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The base url of this server, as the host list gives it to the SDK (port 0: the one bound). */
    public String url() {
        return "http://127.0.0.1:" + (http != null ? http.getAddress().getPort() : port) + "/";
    }

    /** Pay answers unpaid until this is set. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized int addAccount(String name, String password) {
        Account account = new Account(nextUcid++, password, name);
        accounts.put(name, account);
        return account.ucid;
    }

    public synchronized void setVip(int ucid, boolean vip) {
        vips.put(ucid, vip);
    }

    /** Ends every session, so that the next call with an old sid gets "token invalid". */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Adds or replaces the handler of one service. */
    public synchronized void addService(String name, Service service) {
        services.put(name, service);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            JSONObject envelope = new JSONObject(Codec.decode(StreamBytes.readBytes(exchange.getRequestBody())));
            requests.add(envelope);
            Object answer = dispatch(envelope);
            reply = answer instanceof byte[] ? (byte[]) answer : Codec.encode(answer.toString());
        } catch (Exception e) {
            reply = ("<html>bad request: " + e + "</html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(400, reply.length);
            write(exchange, reply);
            return;
        }
        exchange.sendResponseHeaders(200, reply.length);
        write(exchange, reply);
    }

    /** The reply envelope; or, where the service answers a byte[], those bytes as the whole body. */
    private Object dispatch(JSONObject envelope) throws JSONException {
        String name = envelope.optString("service");
        Object data = envelope.opt("data");
        JSONObject dataJson = data instanceof JSONObject ? (JSONObject) data
                : data instanceof String && ((String) data).startsWith("{") ? new JSONObject((String) data)
                : new JSONObject();
        int code = OK;
        String msg = "ok";
        Object result = new JSONObject();
        Service service;
        synchronized (this) {
            service = services.get(name);
        }
        try {
            if (service == null) {
                throw new Failure(FAILED, "unknown service " + name);
            }
            result = service.handle(dataJson, envelope);
        } catch (Failure f) {
            code = f.code;
            msg = f.getMessage();
        } catch (Exception e) {
            code = FAILED;
            msg = String.valueOf(e);
        }
        if (result instanceof byte[]) {
            return result;
        }
        JSONObject state = new JSONObject().put("code", code).put("msg", msg).put("updateFreq", 24);
        return new JSONObject().put("id", envelope.optLong("id")).put("state", state)
                .put("data", result == null ? new JSONObject() : result);
    }

    private void registerServices() {
        services.put("system.config", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws JSONException {
                JSONArray host = new JSONArray();
                for (String scope : new String[] { "system", "ucid", "pay", "paycenter", "msg", "si" }) {
                    host.put(new JSONObject().put("scope", scope).put("url", url()));
                }
                return new JSONObject().put("host", host).put("si", "si-" + UUID.randomUUID())
                        .put("trustDomain", new JSONArray().put("127.0.0.1"))
                        .put("apiLimitPeriod", 60).put("apiLimitCount", 30);
            }
        });
        services.put("ucid.user.login", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                String name = data.optString("userName");
                Account account;
                synchronized (SdkServer.this) {
                    account = accounts.get(name);
                }
                if (account == null || !account.password.equals(data.optString("password"))) {
                    throw new Failure(WRONG_PASSWORD, "账号或密码错误");
                }
                return login(name, account);
            }
        });
        services.put("ucid.user.register", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                String name = data.optString("account");
                synchronized (SdkServer.this) {
                    if (name.length() == 0) {
                        // a quick register gives only a password: the new UC id is the account name
                        name = String.valueOf(nextUcid);
                    }
                    if (accounts.containsKey(name)) {
                        throw new Failure(102, "账号已存在");
                    }
                    addAccount(name, data.optString("password"));
                    accounts.get(name).nickName = data.optString("nickName", name);
                    return login(name, accounts.get(name));
                }
            }
        });
        services.put("ucid.user.refreshLogin", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                String name = account(data.optString("sid"));
                synchronized (SdkServer.this) {
                    sessions.remove(data.optString("sid"));
                    return login(name, accounts.get(name));
                }
            }
        });
        services.put("ucid.user.changePassword", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                String name = account(data.optString("sid"));
                synchronized (SdkServer.this) {
                    Account account = accounts.get(name);
                    if (!account.password.equals(data.optString("oldPassword"))) {
                        throw new Failure(WRONG_PASSWORD, "原密码错误");
                    }
                    account.password = data.optString("newPassword");
                    return new JSONObject().put("sid", data.optString("sid")).put("timeout", 86400);
                }
            }
        });
        // An old game account's session (the sid the game's own login gave) is bound to a ucid
        // account named after it, made on first use with a random password, which the reply carries.
        services.put("ucid.bind.verify", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                String gameSid = data.optString("sid");
                if (gameSid.length() == 0) {
                    throw new Failure(TOKEN_INVALID, "token invalid");
                }
                String name = "game_" + gameSid;
                synchronized (SdkServer.this) {
                    if (!accounts.containsKey(name)) {
                        addAccount(name, UUID.randomUUID().toString().substring(0, 8));
                    }
                    Account account = accounts.get(name);
                    return login(name, account).put("password", account.password);
                }
            }
        });
        services.put("ucid.user.ucidHistory", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws JSONException {
                return new JSONObject().put("uids", new JSONArray());
            }
        });
        services.put("ucid.vip.isVip", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                return new JSONObject().put("status", isVip(data.optInt("ucid")) ? 1 : 0);
            }
        });
        services.put("ucid.vip.info", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                boolean vip = isVip(data.optInt("ucid"));
                JSONObject info = new JSONObject().put("status", vip ? 1 : 0);
                if (vip) {
                    info.put("cmbInfo", new JSONObject().put("grade", 1).put("validFrom", "2026-01-01")
                            .put("validTo", "2027-01-01"));
                    info.put("privs", new JSONArray().put(new JSONObject().put("pId", 1).put("enjoy", 1)));
                }
                return info;
            }
        });
        services.put("ucid.sns.getFriends", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                int self = data.optInt("ucid");
                String selfName = null;
                JSONArray friends = new JSONArray();
                synchronized (SdkServer.this) {
                    for (Map.Entry<String, Account> entry : accounts.entrySet()) {
                        if (entry.getValue().ucid == self) {
                            selfName = entry.getKey();
                        } else {
                            friends.put(entry.getValue().ucid);
                        }
                    }
                    if (selfName == null) {
                        throw new Failure(TOKEN_INVALID, "token invalid");
                    }
                }
                int pageSize = Math.max(1, data.optInt("pageSize", 10));
                int from = Math.max(0, data.optInt("pageNo", 1) - 1) * pageSize;
                JSONArray page = new JSONArray();
                for (int i = from; i < friends.length() && i < from + pageSize; i++) {
                    page.put(friends.get(i));
                }
                JSONObject reply = login(selfName, accounts.get(selfName));
                return reply.put("ucid", page).put("totalCount", friends.length());
            }
        });
        services.put("ucid.game.gameData", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                account(data.optString("sid"));
                return new JSONObject();
            }
        });
        services.put("msg.tips.list", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws JSONException {
                return new JSONObject().put("msgs", new JSONArray());
            }
        });
        services.put("system.sdklog", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws JSONException {
                return new JSONObject();
            }
        });
        services.put("paycenter.upoint.autoLogin", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                account(data.optString("sid"));
                return new JSONObject().put("url", url() + "upoint?gameId=" + data.optInt("gameId"));
            }
        });
        services.put("pay.page.wap.create", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws Exception {
                account(data.optString("sessionId"));
                synchronized (SdkServer.this) {
                    if (!paid) {
                        throw new Failure(FAILED, "unpaid");
                    }
                    return new JSONObject().put("orderId", "order" + (nextOrder++));
                }
            }
        });
    }

    /** Logs the account in: a new session and the login reply's fields. */
    private synchronized JSONObject login(String name, Account account) throws JSONException {
        String sid = "sid" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, name);
        return new JSONObject().put("ucid", account.ucid).put("gameName", name).put("nickName", account.nickName)
                .put("sid", sid).put("timeout", 86400).put("isAlpha", 0);
    }

    /** The account of a live session, or "token invalid". */
    private synchronized String account(String sid) throws Failure {
        String name = sessions.get(sid);
        if (name == null) {
            throw new Failure(TOKEN_INVALID, "token invalid");
        }
        return name;
    }

    private synchronized boolean isVip(int ucid) {
        Boolean vip = vips.get(ucid);
        return vip != null && vip;
    }

    private static void write(HttpExchange exchange, byte[] body) throws IOException {
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /* ---- Resource project update: service system.rex and the node packages, served at /rex/<nbr>.zip ---- */

    /** Nodes that a test offers, in order: nbr -> {nbr, oper, ver, entry}; and their zips. */
    private final Map<String, JSONObject> rexNodes = new java.util.LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> rexZips = new HashMap<String, byte[]>();

    {
        // Answers the offered nodes whose version differs from the client's ("D" ones only while the
        // client has the node), in the client's project version; no nodes means no update.
        services.put("system.rex", new Service() {
            public Object handle(JSONObject data, JSONObject envelope) throws JSONException {
                JSONObject have = data.optJSONObject("nodes");
                JSONArray nodes = new JSONArray();
                synchronized (SdkServer.this) {
                    for (JSONObject node : rexNodes.values()) {
                        String nbr = node.getString("nbr");
                        String ver = have == null ? null : have.optString(nbr, null);
                        if ("D".equals(node.getString("oper")) ? ver != null : !node.getString("ver").equals(ver)) {
                            nodes.put(new JSONObject(node.toString()).put("url", url() + "rex/" + nbr + ".zip"));
                        }
                    }
                }
                return new JSONObject().put("version", data.optString("proj")).put("nodes", nodes);
            }
        });
    }

    /** Offers one node of the resource project: oper "A" or "U" with its zip, or "D" with none. */
    public synchronized void addRexNode(String nbr, String oper, String ver, String entry, byte[] zip)
            throws JSONException {
        rexNodes.put(nbr, new JSONObject().put("nbr", nbr).put("oper", oper).put("ver", ver).put("entry", entry));
        if (zip != null) {
            rexZips.put(nbr, zip);
        }
    }

    private void serveRexZips() {
        http.createContext("/rex/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/rex/".length()).replace(".zip", "");
                byte[] zip;
                synchronized (SdkServer.this) {
                    zip = rexZips.get(name);
                }
                if (zip == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, zip.length);
                write(exchange, zip);
            }
        });
    }
}
