// Stand-in for the API server (see ApiServer): its in-memory state, seeded from /seed.json
// (stubs/data). Seed strings "@base" become the server's base URL, "@-5h" / "@+3d" a time / date
// relative to the reset.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    private static final Pattern REL = Pattern.compile("@([+-]\\d+)([hd])");
    private static Store instance;
    static String base = "";

    final List<Account> accounts = new ArrayList<Account>();
    JSONArray requests, accepts, quotations, products, orders, reviews, friendRequests, languages;
    final Set<String> friendships = new HashSet<String>();
    final Set<String> tokens = new HashSet<String>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> uploadTokens = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    int nextId;

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.reset();
        }
        return instance;
    }

    /** Back to the seed. */
    public synchronized void reset() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
        long now = System.currentTimeMillis();
        Matcher m = REL.matcher(text.replace("@base", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            boolean day = "d".equals(m.group(2));
            m.appendReplacement(sb, day ? date(now + n * 86400000L) : time(now + n * 3600000L));
        }
        JSONObject seed = JSON.parseObject(m.appendTail(sb).toString());
        accounts.clear();
        accounts.addAll(seed.getJSONArray("accounts").toJavaList(Account.class));
        requests = seed.getJSONArray("requests");
        accepts = seed.getJSONArray("accepts");
        quotations = seed.getJSONArray("quotations");
        products = seed.getJSONArray("products");
        orders = seed.getJSONArray("orders");
        reviews = seed.getJSONArray("reviews");
        friendRequests = seed.getJSONArray("friendRequests");
        languages = seed.getJSONArray("languages");
        friendships.clear();
        for (Object pair : seed.getJSONArray("friends")) {
            friendships.add(pairKey(((JSONArray) pair).getString(0), ((JSONArray) pair).getString(1)));
        }
        // Issued access tokens stay valid: the app fetches one as it starts, before a test resets.
        sessions.clear();
        smsCodes.clear();
        uploadTokens.clear();
        files.clear();
        JSONObject seedFiles = seed.getJSONObject("files");
        for (String key : seedFiles.keySet()) {
            files.put(key, Base64.getDecoder().decode(seedFiles.getString(key)));
        }
        nextId = 1000;
    }

    public synchronized Account accountBySn(String sn) {
        for (Account a : accounts) {
            if (a.sn.equals(sn)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByUserId(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose phone or e-mail is the name. */
    synchronized Account accountByName(String name) {
        for (Account a : accounts) {
            if (name != null && (name.equals(a.phone) || name.equals(a.email))) {
                return a;
            }
        }
        return null;
    }

    /** user_ids of the user's friends. */
    public synchronized List<String> friendIds(String userId) {
        List<String> ids = new ArrayList<String>();
        for (Account a : accounts) {
            if (areFriends(userId, a.userId)) {
                ids.add(a.userId);
            }
        }
        return ids;
    }

    boolean areFriends(String a, String b) {
        return friendships.contains(pairKey(a, b));
    }

    static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value != null && value.equals(list.getJSONObject(i).getString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
