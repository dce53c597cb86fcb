/* Stand-in of the app's backend: the work behind every API URL the app calls. BackendServer does the
 * envelope, the sign-in check and the paging; each handler here gets the form fields and the signed-in
 * user (r.me) and answers the envelope's "data" (null: an empty object), or throws ApiError. */
package com.welverex.backend;

import com.welverex.backend.BackendServer.ApiError;
import com.welverex.backend.BackendServer.Req;
import com.welverex.backend.BackendServer.Route;
import com.welverex.backend.Store.*;

import java.util.*;
import java.util.function.BiConsumer;

import static com.welverex.backend.BackendServer.map;
import static com.welverex.backend.BackendServer.page;

class Api {
    private final BackendServer server;
    private final Store st;
    private final Random random = new Random();

    Api(BackendServer server) {
        this.server = server;
        this.st = server.store;
    }

    /** Routes by the path after "api/", lower-cased (the app writes "user.account/cancellation" in lower case). */
    Map<String, Route> routes() {
        Map<String, Route> m = new HashMap<>();
        m.put("user.account/getphonecode", this::phoneCode);
        m.put("user.account/loginbyphone", this::loginByPhone);
        m.put("user.account/loginbythird", r -> { throw new ApiError("1010", "暂不支持第三方登录"); });
        m.put("user.account/logout", r -> { r.me.token = null; return null; });
        m.put("user.account/cancellation", r -> { r.me.cancelled = true; r.me.token = null; return null; });
        m.put("user.info/getconfig", this::config);
        m.put("user.info/getinfo", r -> info(user(r.get("to_uid").isEmpty() ? r.me.uid : r.get("to_uid")), r.me));
        m.put("user.info/update", this::update);
        m.put("user.feedback/add", r -> record(st.feedbacks, r, "content"));
        m.put("user.complain/add", r -> record(st.complaints, r, "to_uid", "reason", "content", "images"));
        m.put("user.attention/add", this::follow);
        m.put("user.attention/del", r -> { Store.remove(st.follows, r.me.uid, r.get("to_uid")); return null; });
        m.put("user.attention/lists", r -> fans(r, Store.ends(st.follows, r.me.uid, 0)));
        m.put("user.attention/fans", r -> fans(r, Store.ends(st.follows, r.me.uid, 1)));
        m.put("user.black/lists", r -> users(r, Store.ends(st.blocks, r.me.uid, 0), (u, x) -> x.put("id", u.uid)));
        m.put("user.black/del", r -> { Store.remove(st.blocks, r.me.uid, r.get("to_uid")); return null; });
        m.put("user.addressbook/lists", r -> users(r, reversed(st.books.get(r.me.uid)), (u, x) -> {}));
        m.put("user.addressbook/del", r -> { st.books.getOrDefault(r.me.uid, new LinkedHashSet<>()).remove(r.get("to_uid")); return null; });
        m.put("user.album/lists", r -> items(st.photos, r, (i, x) -> x.put("image_url", i.urls.get(0))));
        m.put("user.album/add", r -> { Item i = item(st.photos, r.me, r.need("image_url", "请上传图片")); return map("id", i.id, "image_url", i.urls.get(0)); });
        m.put("user.album/del", this::delPhotos);
        m.put("home.citywide/lists", this::citywide);
        m.put("third.moments/listmoments", this::listMoments);
        m.put("third.moments/addmoments", this::addMoment);
        m.put("third.moments/delmoments", this::delMoment);
        m.put("third.moments/love", r -> love(r, true));
        m.put("third.moments/cancellove", r -> love(r, false));
        m.put("third.moments/comment", this::comment);
        m.put("third.wanhui/lists", r -> items(st.works, r, (i, x) -> x.put("album", i.urls)));
        m.put("third.wanhui/add", r -> map("id", item(st.works, r.me, r.need("src", "请上传作品")).id));
        m.put("third.nangua/room_detail", r -> { Room room = room(r); return map("id", room.id, "title", room.title, "desc", room.desc, "is_creator", flag(room.creator.equals(r.me.uid))); });
        m.put("third.nangua/room_member", this::roomMembers);
        m.put("third.nangua/del_room", this::delRoom);
        m.put("room.live/heart", r -> { room(r); return null; });
        m.put("upload/file", this::upload);
        return m;
    }

    private Object phoneCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String code = String.format("%04d", random.nextInt(10000)); // the code screen has 4 boxes
        st.codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    /** A cancelled account answers 1028 until "handle" is "new" (a fresh account) or "old" (restored). */
    private Object loginByPhone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!r.get("code").equals(st.codes.get(phone))) throw new ApiError("1001", "验证码错误");
        User u = st.users.get(st.phoneUid.get(phone));
        if (u != null && u.cancelled) {
            String handle = r.get("handle");
            if (handle.equals("old")) u.cancelled = false;
            else if (handle.equals("new")) u = null;
            else throw new ApiError("1028", "该账号已注销，请选择恢复旧账号或注册新账号");
        }
        st.codes.remove(phone);
        if (u == null) u = st.newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.active = System.currentTimeMillis();
        Map<String, Object> info = info(u, u);
        info.put("token", u.token);
        return info;
    }

    /** The stand-in's configuration; the socket and web hosts are the host this request reached. */
    private Object config(Req r) {
        String domain = r.host.replaceFirst(":\\d+$", "");
        return map("professions", List.of("学生", "IT/互联网", "教育", "医疗", "金融", "设计", "自由职业"),
                "hobbys", List.of("旅行", "音乐", "电影", "美食", "运动", "阅读", "游戏", "摄影"),
                "reply_time_limit", "60", "imBackUpDomain", domain, "backUpPort", String.valueOf(server.wsPort),
                "webImBackUpDomain", "http://" + r.host, "customeService", server.serviceUid, "review_mode", "0");
    }

    private Object update(Req r) {
        if (r.p.containsKey("nickname") && r.get("nickname").isEmpty()) throw new ApiError("1", "请输入昵称");
        User u = r.me;
        u.nickname = r.p.getOrDefault("nickname", u.nickname);
        u.avatar = r.p.getOrDefault("avatar", u.avatar);
        u.page_cover = r.p.getOrDefault("page_cover", u.page_cover);
        u.sex = r.p.getOrDefault("sex", u.sex);
        u.age = r.p.getOrDefault("age", u.age);
        u.city = r.p.getOrDefault("city", u.city);
        u.text_signature = r.p.getOrDefault("text_signature", u.text_signature);
        return info(u, u);
    }

    private Object record(List<Map<String, String>> to, Req r, String... keys) {
        r.need("content", "请输入内容");
        Map<String, String> x = new LinkedHashMap<>();
        x.put("uid", r.me.uid);
        for (String k : keys) x.put(k, r.get(k));
        x.put("create_at", Store.now());
        to.add(x);
        return null;
    }

    private Object follow(Req r) {
        User to = user(r.get("to_uid"));
        if (to == r.me) throw new ApiError("1", "不能关注自己");
        Store.add(st.follows, r.me.uid, to.uid);
        return null;
    }

    /** Rows of whom I follow or of my fans; is_attention = I follow them. */
    private Object fans(Req r, List<String> uids) {
        return users(r, uids, (u, x) -> {
            x.put("id", u.uid);
            x.put("is_attention", flag(st.follows(r.me.uid, u.uid)));
        });
    }

    private Object delPhotos(Req r) {
        List<String> ids = Arrays.asList(r.need("id", "请选择照片").split(","));
        st.photos.removeIf(i -> i.uid.equals(r.me.uid) && ids.contains(i.id));
        return map("id", r.get("id"));
    }

    /**
     * Other users (not me, not the customer service, no cancelled or blocked ones), by "cate":
     * "1" 推荐 (recommended) = most recently active first; "2" 热门 (popular) = most fans first;
     * "3" 新人 (newcomers) = registered in the last 7 days, newest first; "0" 全部 or none = everyone, newest first.
     */
    private Object citywide(Req r) {
        String cate = r.get("cate");
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u != r.me && !u.uid.equals(server.serviceUid) && !u.cancelled && !st.hidden(r.me.uid, u.uid)
                    && (!cate.equals("3") || u.created > System.currentTimeMillis() - 7 * 86400000L)) list.add(0, u);
        }
        if (cate.equals("1")) list.sort((a, b) -> Long.compare(b.active, a.active));
        if (cate.equals("2")) list.sort((a, b) -> Store.ends(st.follows, b.uid, 1).size() - Store.ends(st.follows, a.uid, 1).size());
        return users(r, list.stream().map(u -> u.uid).toList(), (u, x) -> {
            x.put("sex", u.sex);
            x.put("age", u.age);
            x.put("city", u.city);
            x.put("is_attention", flag(st.follows(r.me.uid, u.uid)));
        });
    }

    /** Newest first: one user's moments (to_uid), those of whom I follow (is_love_moments "1"), or everyone's. */
    private Object listMoments(Req r) {
        String to = r.get("to_uid");
        boolean following = r.get("is_love_moments").equals("1");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Moment mo : st.moments) {
            User u = st.users.get(mo.uid);
            boolean shown = !to.isEmpty() ? mo.uid.equals(to)
                    : !u.cancelled && !st.hidden(r.me.uid, u.uid) && (!following || st.follows(r.me.uid, u.uid));
            if (!shown) continue;
            out.add(0, map("_request_id", mo.id, "id", mo.id, "uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                    "sex", u.sex, "content", mo.content, "imgs", mo.imgs, "create_at", mo.createAt,
                    "love_count", String.valueOf(mo.lovers.size()), "comment_count", String.valueOf(mo.comments.size()),
                    "is_love", flag(mo.lovers.contains(r.me.uid)), "comments", mo.comments));
        }
        return page(r, out);
    }

    private Object addMoment(Req r) {
        if (r.get("content").isEmpty() && r.get("imgs").isEmpty()) throw new ApiError("1", "请输入内容");
        Moment mo = new Moment();
        mo.id = st.nextId();
        mo.uid = r.me.uid;
        mo.content = r.get("content");
        mo.imgs = split(r.get("imgs"));
        st.moments.add(mo);
        return map("id", mo.id);
    }

    private Object delMoment(Req r) {
        Moment mo = moment(r);
        if (!mo.uid.equals(r.me.uid)) throw new ApiError("1006", "只能删除自己的动态");
        st.moments.remove(mo);
        return null;
    }

    private Object love(Req r, boolean love) {
        Moment mo = moment(r);
        if (love) mo.lovers.add(r.me.uid);
        else mo.lovers.remove(r.me.uid);
        return map("love_count", String.valueOf(mo.lovers.size()));
    }

    private Object comment(Req r) {
        Moment mo = moment(r);
        Map<String, Object> c = map("uid", r.me.uid, "nickname", r.me.nickname, "content", r.need("content", "请输入评论内容"));
        mo.comments.add(c);
        return c;
    }

    private Object roomMembers(Req r) {
        Room room = room(r);
        return users(r, room.members, (u, x) -> {
            x.put("sex", u.sex);
            x.put("age", u.age);
            x.put("constellation", "");
            x.put("is_creator", flag(u.uid.equals(room.creator)));
            x.put("is_attention", flag(st.follows(r.me.uid, u.uid)));
        });
    }

    private Object delRoom(Req r) {
        Room room = room(r);
        if (!room.creator.equals(r.me.uid)) throw new ApiError("1005", "只有房主可以解散房间");
        st.rooms.remove(room.id);
        return null;
    }

    /** Stores the multipart "file" and answers the URL it is served back at. */
    private Object upload(Req r) {
        if (r.file == null) throw new ApiError("1", "请选择文件");
        String name = st.nextId() + r.fileName.replaceAll("^.*?(\\.\\w+)?$", "$1");
        st.files.put(name, r.file);
        return map("url", "http://" + r.host + "/upload/" + name);
    }

    // ---- helpers

    private User user(String uid) {
        User u = st.users.get(uid);
        if (u == null) throw new ApiError("1002", "用户不存在");
        return u;
    }

    private Moment moment(Req r) {
        for (Moment mo : st.moments) if (mo.id.equals(r.get("moments_id"))) return mo;
        throw new ApiError("1003", "动态不存在");
    }

    private Room room(Req r) {
        Room room = st.rooms.get(r.get("room_id"));
        if (room == null) throw new ApiError("1004", "房间不存在");
        return room;
    }

    /** UserInfoBean of u as the viewer sees it. */
    private Map<String, Object> info(User u, User viewer) {
        return map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "page_cover", u.page_cover, "sex", u.sex,
                "age", u.age, "city", u.city, "text_signature", u.text_signature,
                "fans_count", String.valueOf(Store.ends(st.follows, u.uid, 1).size()),
                "attention_count", String.valueOf(Store.ends(st.follows, u.uid, 0).size()),
                "relation_attention", flag(st.follows(viewer.uid, u.uid)));
    }

    /** A page of rows for users: _request_id (the uid), uid, nickname, avatar, plus what more adds. */
    private Map<String, Object> users(Req r, List<String> uids, BiConsumer<User, Map<String, Object>> more) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uid : uids) {
            User u = st.users.get(uid);
            Map<String, Object> x = map("_request_id", u.uid, "uid", u.uid, "nickname", u.nickname, "avatar", u.avatar);
            more.accept(u, x);
            out.add(x);
        }
        return page(r, out);
    }

    /** A page of album photos or works of to_uid (default: me), newest first. */
    private Map<String, Object> items(List<Item> all, Req r, BiConsumer<Item, Map<String, Object>> more) {
        String uid = r.get("to_uid").isEmpty() ? r.me.uid : r.get("to_uid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Item i : all) {
            if (!i.uid.equals(uid)) continue;
            Map<String, Object> x = map("_request_id", i.id, "id", i.id);
            more.accept(i, x);
            out.add(0, x);
        }
        return page(r, out);
    }

    private Item item(List<Item> to, User owner, String urls) {
        Item i = new Item();
        i.id = st.nextId();
        i.uid = owner.uid;
        i.urls = split(urls);
        to.add(i);
        return i;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static List<String> reversed(Collection<String> c) {
        List<String> out = new ArrayList<>(c == null ? List.of() : c);
        Collections.reverse(out);
        return out;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }
}
