/* Stand-in of the app's backend (see BackendServer): the data it keeps, in memory only. Everything
 * here comes from requests, except the customer-service account BackendServer creates at start. */
package com.welverex.backend;

import java.text.SimpleDateFormat;
import java.util.*;

class Store {
    static class User {
        String uid, token, nickname, avatar = "", page_cover = "", sex = "", age = "", city = "", text_signature = "";
        boolean cancelled;
        long created = System.currentTimeMillis(), active = created;
    }

    static class Moment {
        String id, uid, content, createAt = now();
        List<String> imgs;
        Set<String> lovers = new LinkedHashSet<>();
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    static class Room {
        String id, creator, title, desc;
        List<String> members = new ArrayList<>();
    }

    /** An item of a user's album ("photo") or works ("work"). */
    static class Item {
        String id, uid;
        List<String> urls;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> phoneUid = new HashMap<>();   // phone -> its current (possibly cancelled) account
    final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code sent
    final List<String[]> follows = new ArrayList<>();       // {from, to}, oldest first
    final List<String[]> blocks = new ArrayList<>();        // {blocker, blocked}
    final Map<String, LinkedHashSet<String>> books = new HashMap<>(); // uid -> chat partners, latest last
    final List<Moment> moments = new ArrayList<>();
    final List<Item> photos = new ArrayList<>(), works = new ArrayList<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, String>> complaints = new ArrayList<>(), feedbacks = new ArrayList<>();
    private int seq, uidSeq = 100000;

    String nextId() {
        return String.valueOf(++seq);
    }

    User newUser(String phone, String nickname) {
        User u = new User();
        u.uid = String.valueOf(uidSeq++);
        u.nickname = nickname;
        users.put(u.uid, u);
        if (phone != null) phoneUid.put(phone, u.uid);
        return u;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean has(List<String[]> edges, String from, String to) {
        for (String[] e : edges) if (e[0].equals(from) && e[1].equals(to)) return true;
        return false;
    }

    static void add(List<String[]> edges, String from, String to) {
        if (!has(edges, from, to)) edges.add(new String[]{from, to});
    }

    static void remove(List<String[]> edges, String from, String to) {
        edges.removeIf(e -> e[0].equals(from) && e[1].equals(to));
    }

    /** The other ends of the edges touching uid (side 0: edges from uid; side 1: edges to uid), newest first. */
    static List<String> ends(List<String[]> edges, String uid, int side) {
        List<String> out = new ArrayList<>();
        for (String[] e : edges) if (e[side].equals(uid)) out.add(0, e[1 - side]);
        return out;
    }

    boolean follows(String from, String to) {
        return has(follows, from, to);
    }

    /** True when either user has blocked the other. */
    boolean hidden(String a, String b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    void chatted(String a, String b) {
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            LinkedHashSet<String> book = books.computeIfAbsent(p[0], k -> new LinkedHashSet<>());
            book.remove(p[1]);
            book.add(p[1]);
        }
    }
}
