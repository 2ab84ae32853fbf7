/*
 * Stand-in for the app's back end (the real one can't be had): the in-memory data and the logic
 * behind every REST call the app makes, the web pages its screens show, the SMS codes and the
 * image uploads.
 * It starts from stubs/resources/backend/seed.json.
 */
package backend;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Accounts, masks, comments, collections, records, the skin test, messages and the rest, kept in
 * memory. Every REST answer carries status {code, message} with the codes of constant.Net, and
 * every array the app reads is present, empty when there is nothing.
 */
final class Store {

    static final String OK = "200";
    static final String ERROR = "500";
    private static final long DAY = 24L * 3600 * 1000;

    /** The array each REST answer must carry, by path. */
    private static final Map<String, String> ARRAYS = new HashMap<String, String>();
    static {
        for (String p : new String[] {"/maskDetail", "/listUserMaskLibrary", "/maskList", "/searchMask",
                "/pageMask", "/pageMaskCollection"}) {
            ARRAYS.put(p, "maskDetail");
        }
        ARRAYS.put("/pageMaskComment", "maskComment");
        ARRAYS.put("/maskTime", "history");
        ARRAYS.put("/messages", "notices");
        ARRAYS.put("/questionScore", "score");
        ARRAYS.put("/question_list", "questions");
        ARRAYS.put("/bindingAccount", "thirdChannel");
        ARRAYS.put("/add_time", "time");
    }

    /** The calls that need a signed-in user: an unknown or deleted sign gets an error. */
    private static final Set<String> NEEDS_USER = new HashSet<String>(Arrays.asList("/delete_from_device",
            "/userInfo", "/update_account", "/update_gender", "/update_birthday", "/update_password",
            "/bindingAccount", "/registerUserDevice", "/takeOpen", "/commitMaskComment", "/commitMaskCollection",
            "/cancelMaskCollection", "/pageMaskCollection", "/commitMaskRecord", "/maskTime", "/listUserMaskLibrary",
            "/updateUserMaskLibrary", "/commitIncorrectInfo", "/commitMaskDetail", "/share", "/question_commit",
            "/questionScore", "/messages", "/message_unread", "/readMessage", "/add_time"));

    private static final class User {
        final String sign = UUID.randomUUID().toString().replace("-", "");
        String account;
        String gender = "f";
        String birthday = "";
        String face = "";
        int score;
        String phone;
        String password;
        /** The device id of register_from_device. */
        String deviceId;
        /** Channel type (1 QQ, 2 Weibo, 3 WeChat) to the uid there. */
        final Map<Integer, String> channels = new HashMap<Integer, String>();
        /** Mask id to the last start time; the last entry is the most recent. */
        final LinkedHashMap<Integer, String> library = new LinkedHashMap<Integer, String>();
        /** Collected mask ids, oldest first. */
        final LinkedHashSet<Integer> collection = new LinkedHashSet<Integer>();
        final TreeSet<String> history = new TreeSet<String>();
        /** "maskId|start_time" of every record taken, so a record sent again counts once. */
        final Set<String> records = new LinkedHashSet<String>();
        final Set<Integer> readMessages = new LinkedHashSet<Integer>();
        /** Question id to its score from the last survey. */
        final LinkedHashMap<Integer, Float> skinScores = new LinkedHashMap<Integer, Float>();

        boolean deviceOnly() {
            return phone == null && channels.isEmpty();
        }
    }

    private static final class Mask {
        int id;
        String brand, name, barCode, cover, effect;
        int baseTime, baseUse;
        /** Times of the uses recorded here (and the seed's recent ones). */
        final List<Long> uses = new ArrayList<Long>();
        /** Oldest first. */
        final List<Comment> comments = new ArrayList<Comment>();

        int use() {
            return baseUse + uses.size();
        }
    }

    private static final class Comment {
        String face, account, text, createTime;
        /** null when the comment gave no score. */
        Float score;
        /** Skin class of the writer (see skinClass), -1 when unknown. */
        int skin;
    }

    private final ObjectMapper json = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private final SecureRandom random = new SecureRandom();
    private JsonNode seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<Integer, Mask> masks = new LinkedHashMap<Integer, Mask>();
    private final Map<String, String> pendingCodes = new HashMap<String, String>();
    private final Map<String, String> outbox = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<Integer, String> shortCodes = new HashMap<Integer, String>();
    private int userCount;

    Store() {
        reset();
    }

    /** Drops everything and loads the seed again. */
    synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            seed = json.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users.clear();
        masks.clear();
        pendingCodes.clear();
        outbox.clear();
        uploads.clear();
        shortCodes.clear();
        userCount = 0;
        long now = System.currentTimeMillis();
        for (JsonNode n : seed.get("masks")) {
            Mask m = new Mask();
            m.id = n.get("id").asInt();
            m.brand = n.get("brand").asText();
            m.name = n.get("maskName").asText();
            m.barCode = n.get("barCode").asText();
            m.cover = n.get("cover").asText();
            m.effect = n.get("effect").asText();
            m.baseTime = n.get("baseTime").asInt();
            m.baseUse = n.get("use").asInt();
            for (JsonNode d : n.get("recent")) {
                m.uses.add(now - d.asLong() * DAY);
            }
            masks.put(m.id, m);
        }
        for (JsonNode n : seed.get("comments")) {
            Comment c = new Comment();
            c.account = n.get("account").asText();
            c.face = n.get("face").asText();
            c.skin = n.get("skin").asInt();
            c.score = (float) n.get("score").asDouble();
            c.text = n.get("comment").asText();
            c.createTime = n.get("create_time").asText();
            masks.get(n.get("mask").asInt()).comments.add(c);
        }
    }

    /** The last code sent to this phone, or null. */
    synchronized String smsCode(String phone) {
        return outbox.get(phone);
    }

    synchronized byte[] image(String path) {
        return uploads.get(path);
    }

    /** SMSSDK stand-in: issues a code for the phone and prints it, as if sent by SMS. */
    synchronized Map<String, Object> sendSms(String zone, String phone) {
        if (empty(phone)) {
            return error("请输入手机号");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        pendingCodes.put(phone, code);
        outbox.put(phone, code);
        System.out.println("[sms] code " + code + " for +" + (empty(zone) ? "86" : zone) + " " + phone);
        return ok("验证码已发送");
    }

    /** UpYun form upload: checks the policy and its signature, then keeps the file under save-key. */
    synchronized Map<String, Object> upload(String bucket, String policy, String signature, byte[] file) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        JsonNode p;
        try {
            p = json.readTree(Base64.getDecoder().decode(policy == null ? "" : policy));
        } catch (IOException | IllegalArgumentException e) {
            p = null;
        }
        String key = p == null ? "" : p.path("save-key").asText();
        String expected = md5(policy + "&" + seed.get("upyunFormKey").asText());
        // Only bucket, save-key and expiration are read from the policy; UpYun also enforces
        // options such as content-length-range and allow-file-type, which this stub ignores.
        if (p == null || empty(key) || !bucket.equals(p.path("bucket").asText())) {
            r.put("code", 400);
            r.put("message", "policy invalid");
        } else if (!expected.equalsIgnoreCase(signature)) {
            r.put("code", 401);
            r.put("message", "signature not match");
        } else if (p.path("expiration").asLong() < System.currentTimeMillis() / 1000) {
            r.put("code", 401);
            r.put("message", "policy expired");
        } else if (file == null || file.length == 0) {
            r.put("code", 400);
            r.put("message", "file missing");
        } else {
            // The save-key is stored and returned as given; UpYun expands placeholders such as
            // {year} or {filemd5} in it, which this stub does not.
            uploads.put(key.startsWith("/") ? key : "/" + key, file);
            r.put("code", 200);
            r.put("message", "ok");
            r.put("url", key);
        }
        return r;
    }

    /** Answers one REST call by its path (without /AppServer); null for a path nobody serves. */
    synchronized Map<String, Object> call(String path, Map<String, String> p) {
        Map<String, Object> r = dispatch(path, p);
        if (r != null && ARRAYS.containsKey(path) && !r.containsKey(ARRAYS.get(path))) {
            r.put(ARRAYS.get(path), Collections.emptyList());
        }
        return r;
    }

    private Map<String, Object> dispatch(String path, Map<String, String> p) {
        User u = user(p.get("sign"));
        if (u == null && NEEDS_USER.contains(path)) {
            return noUser();
        }
        switch (path) {
            // accounts
            case "/register_from_device": return registerFromDevice(p.get("deviceToken"));
            case "/register": return register(p, u);
            case "/login": return login(p.get("telephone"), p.get("password"));
            case "/login_from_channel": return loginFromChannel(p, u);
            case "/check_user": return u == null ? error("用户不存在或已被删除，请重新登录") : ok("用户有效");
            case "/delete_from_device": return deleteFromDevice(u);
            case "/userInfo": return put(ok("成功"), "userInfo", userInfo(u));
            case "/update_account": return updateAccount(u, p.get("account"));
            case "/update_gender": return updateGender(u, p.get("gender"));
            case "/update_birthday": return updateBirthday(u, p.get("birthday"));
            case "/update_password": return updatePassword(u, p.get("origin"), p.get("password"));
            case "/forget_password": return forgetPassword(p.get("telephone"), p.get("code"), p.get("password"));
            case "/bindingAccount": return bindingAccount(u);
            case "/registerUserDevice": return ok("成功");
            case "/takeOpen": return ok("成功");
            // masks
            case "/maskDetail": return maskByBarcode(p.get("barCode"));
            case "/searchMask": return searchMask(u, p);
            case "/pageMask": return ranking(u, p);
            case "/maskInfo": return maskInfo(u, p.get("maskDetailId"));
            case "/pageMaskComment": return pageComments(p);
            case "/commitMaskComment": return commitComment(u, p);
            case "/commitMaskCollection": return collect(u, p.get("maskDetail.id"), true);
            case "/cancelMaskCollection": return collect(u, p.get("maskDetailId"), false);
            case "/pageMaskCollection": return pageCollection(u, p);
            case "/commitMaskRecord": return commitRecords(u, p);
            case "/maskTime": return put(ok("成功"), "history", new ArrayList<String>(u.history));
            case "/listUserMaskLibrary": return library(u);
            case "/updateUserMaskLibrary": return updateLibrary(u, p.get("maskDetail.id"), p.get("start_time"));
            case "/maskList": return maskList(p.get("ids"));
            case "/commitIncorrectInfo": return report(u, p.get("foreignId"));
            case "/commitMaskDetail": return submitMask(u, p);
            case "/shareUrl": return shareUrl(p.get("maskDetailId"));
            case "/share": return ok("分享成功");
            // skin test
            case "/question_list": return put(ok("成功"), "questions", seed.get("questions"));
            case "/question_commit": return commitSurvey(u, p);
            case "/questionScore": return questionScore(u);
            // messages
            case "/messages": return put(ok("成功"), "notices", seed.get("messages"));
            case "/message_unread": return unread(u);
            case "/readMessage": return readMessage(u, p.get("messageID"));
            // the rest
            case "/add_time": return put(ok("成功"), "time", seed.get("timeAdditions"));
            case "/versionInfo": return versionInfo(p.get("channel"));
            case "/switchForUpdate": return switchForUpdate(p.get("version"));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private Map<String, Object> registerFromDevice(String deviceId) {
        if (empty(deviceId)) {
            return error("设备标识为空");
        }
        for (User u : users.values()) {
            if (u.deviceOnly() && deviceId.equals(u.deviceId)) {
                return put(ok("成功"), "userInfo", userInfo(u));
            }
        }
        User u = newUser();
        u.deviceId = deviceId;
        return put(ok("注册成功"), "userInfo", userInfo(u));
    }

    /** Phone registration; a user without a phone whose sign comes along becomes that account. */
    private Map<String, Object> register(Map<String, String> p, User signed) {
        String phone = p.get("telephone");
        String password = p.get("password");
        if (empty(phone) || empty(password)) {
            return error("手机号和密码不能为空");
        }
        if (byPhone(phone) != null) {
            return error("该手机号已注册");
        }
        if (!useCode(phone, p.get("code"))) {
            return error("验证码错误");
        }
        User u = signed != null && signed.phone == null ? signed : newUser();
        u.phone = phone;
        u.password = password;
        return put(ok("注册成功"), "userInfo", userInfo(u));
    }

    private Map<String, Object> login(String phone, String password) {
        User u = empty(phone) ? null : byPhone(phone);
        if (u == null || u.password == null || !u.password.equals(password)) {
            return error("手机号或密码错误");
        }
        return put(ok("登录成功"), "userInfo", userInfo(u));
    }

    /** One account per channel and uid; with a sign, the channel is bound to that account. */
    private Map<String, Object> loginFromChannel(Map<String, String> p, User signed) {
        int channel = number(p.get("channel"), 0);
        String uid = p.get("uid");
        if (channel < 1 || channel > 3) {
            return error("不支持的登录方式");
        }
        if (empty(uid)) {
            return error("授权失败，请重试");
        }
        for (User u : users.values()) {
            if (uid.equals(u.channels.get(channel))) {
                return put(ok("登录成功"), "userInfo", userInfo(u));
            }
        }
        User u = signed != null && !signed.channels.containsKey(channel) ? signed : null;
        if (u == null || u.deviceOnly()) {
            if (u == null) {
                u = newUser();
            }
            if (!empty(p.get("screen_name"))) {
                u.account = p.get("screen_name");
            }
            if ("m".equals(p.get("gender")) || "f".equals(p.get("gender"))) {
                u.gender = p.get("gender");
            }
            if (!empty(p.get("profile_image_url"))) {
                u.face = p.get("profile_image_url");
            }
        }
        u.channels.put(channel, uid);
        return put(ok("登录成功"), "userInfo", userInfo(u));
    }

    /** Only an account known by its device alone goes; a phone or channel account stays. */
    private Map<String, Object> deleteFromDevice(User u) {
        if (!u.deviceOnly()) {
            return error("该账号已绑定，不能删除");
        }
        users.remove(u.sign);
        return put(ok("已删除"), "userInfo", userInfo(u));
    }

    private Map<String, Object> updateAccount(User u, String account) {
        if (empty(account) || account.trim().isEmpty()) {
            return error("昵称不能为空");
        }
        u.account = account.trim();
        return ok("修改成功");
    }

    private Map<String, Object> updateGender(User u, String gender) {
        if (!"m".equals(gender) && !"f".equals(gender)) {
            return error("性别无效");
        }
        u.gender = gender;
        return ok("修改成功");
    }

    private Map<String, Object> updateBirthday(User u, String birthday) {
        if (empty(birthday)) {
            return error("生日不能为空");
        }
        u.birthday = birthday;
        return ok("修改成功");
    }

    private Map<String, Object> updatePassword(User u, String origin, String password) {
        if (u.password == null) {
            return error("该账号没有设置密码");
        }
        if (!u.password.equals(origin)) {
            return error("原密码错误");
        }
        if (empty(password)) {
            return error("新密码不能为空");
        }
        u.password = password;
        return put(ok("密码修改成功"), "userInfo", userInfo(u));
    }

    private Map<String, Object> forgetPassword(String phone, String code, String password) {
        User u = empty(phone) ? null : byPhone(phone);
        if (u == null) {
            return error("该手机号未注册");
        }
        if (empty(password)) {
            return error("新密码不能为空");
        }
        if (!useCode(phone, code)) {
            return error("验证码错误");
        }
        u.password = password;
        return ok("密码已重置");
    }

    private Map<String, Object> bindingAccount(User u) {
        List<Object> list = new ArrayList<Object>();
        for (int type = 1; type <= 4; type++) {
            boolean bound = type == 4 ? u.phone != null : u.channels.containsKey(type);
            list.add(map("type", type, "state", bound ? 1 : 0));
        }
        return put(ok("成功"), "thirdChannel", list);
    }

    // ------------------------------------------------------------------ masks

    private Map<String, Object> maskByBarcode(String barCode) {
        if (empty(barCode)) {
            return error("请输入条形码");
        }
        List<Object> list = new ArrayList<Object>();
        for (Mask m : masks.values()) {
            if (barCode.trim().equals(m.barCode)) {
                list.add(maskInfo(m));
            }
        }
        return put(ok(list.isEmpty() ? "没有找到这款面膜" : "成功"), "maskDetail", list);
    }

    /** Name or brand containing the key, most used first. */
    private Map<String, Object> searchMask(User u, Map<String, String> p) {
        String key = p.get("maskName") == null ? "" : p.get("maskName").trim().toLowerCase(Locale.ROOT);
        List<Mask> found = new ArrayList<Mask>();
        for (Mask m : masks.values()) {
            if (!key.isEmpty() && ((m.brand + m.name).toLowerCase(Locale.ROOT).contains(key) || key.equals(m.barCode))) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<Mask>() {
            @Override
            public int compare(Mask a, Mask b) {
                int c = b.use() - a.use();
                return c != 0 ? c : a.id - b.id;
            }
        });
        return page(u, found, p);
    }

    /**
     * Type "1" orders by uses in the last 7 days, "2" in the last 30, both then by score; "3" by
     * the score that users of the asking user's skin class gave (all users until the user took the
     * skin test); any other type by score, then by uses.
     */
    private Map<String, Object> ranking(User u, Map<String, String> p) {
        String type = p.get("type") == null ? "" : p.get("type");
        final boolean window = "1".equals(type) || "2".equals(type);
        final long since = System.currentTimeMillis() - ("1".equals(type) ? 7 : 30) * DAY;
        final int skin = "3".equals(type) && u != null ? skinClass(u) : -1;
        final Map<Integer, double[]> keys = new HashMap<Integer, double[]>();
        for (Mask m : masks.values()) {
            double uses = 0;
            for (long t : m.uses) {
                uses += t >= since ? 1 : 0;
            }
            keys.put(m.id, window ? new double[] {uses, score(m)}
                    : skin >= 0 ? new double[] {average(m.comments, skin), m.use()}
                    : new double[] {score(m), m.use()});
        }
        List<Mask> list = new ArrayList<Mask>(masks.values());
        Collections.sort(list, new Comparator<Mask>() {
            @Override
            public int compare(Mask a, Mask b) {
                double[] x = keys.get(a.id);
                double[] y = keys.get(b.id);
                int c = Double.compare(y[0], x[0]);
                c = c != 0 ? c : Double.compare(y[1], x[1]);
                return c != 0 ? c : a.id - b.id;
            }
        });
        return page(u, list, p);
    }

    private Map<String, Object> maskInfo(User u, String id) {
        Mask m = mask(id);
        if (m == null) {
            return error("没有找到这款面膜");
        }
        return put(ok("成功"), "maskInfo", maskDetail(m, u));
    }

    /** Newest first. */
    private Map<String, Object> pageComments(Map<String, String> p) {
        Mask m = mask(p.get("maskDetailId"));
        if (m == null) {
            return put(error("没有找到这款面膜"), "total", 0);
        }
        List<Comment> all = new ArrayList<Comment>(m.comments);
        Collections.reverse(all);
        int size = pageSize(p.get("pageSize"));
        int from = (Math.max(1, number(p.get("pageNum"), 1)) - 1) * size;
        List<Object> list = new ArrayList<Object>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Comment c = all.get(i);
            list.add(map("face", c.face, "account", c.account, "score", c.score == null ? 0f : c.score,
                    "comment", c.text, "create_time", c.createTime));
        }
        Map<String, Object> r = put(ok("成功"), "total", all.size());
        return put(r, "maskComment", list);
    }

    /** A score changes the mask's score, which is the mean of all scores given. */
    private Map<String, Object> commitComment(User u, Map<String, String> p) {
        Mask m = mask(p.get("maskDetail.id"));
        if (m == null) {
            return error("没有找到这款面膜");
        }
        Float score = null;
        if (!empty(p.get("score"))) {
            try {
                score = Float.valueOf(p.get("score"));
            } catch (NumberFormatException e) {
                score = Float.NaN;
            }
            if (score.isNaN() || score < 0 || score > 5) {
                return error("评分无效");
            }
        }
        String text = p.get("comment") == null ? "" : p.get("comment").trim();
        if (score == null && text.isEmpty()) {
            return error("请填写评论");
        }
        Comment c = new Comment();
        c.face = u.face;
        c.account = u.account;
        c.score = score;
        c.text = text;
        c.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        c.skin = skinClass(u);
        m.comments.add(c);
        u.score += seed.get("points").get("comment").asInt();
        return ok("评论成功");
    }

    private Map<String, Object> collect(User u, String id, boolean add) {
        Mask m = mask(id);
        if (m == null) {
            return error("没有找到这款面膜");
        }
        u.collection.remove(m.id);
        if (add) {
            u.collection.add(m.id);
        }
        return ok(add ? "收藏成功" : "已取消收藏");
    }

    /** Last collected first. */
    private Map<String, Object> pageCollection(User u, Map<String, String> p) {
        List<Mask> list = new ArrayList<Mask>();
        for (Integer id : u.collection) {
            list.add(0, masks.get(id));
        }
        return page(u, list, p);
    }

    /**
     * Records of finished masks: each one counts a use of its mask (id 0, the general mask, is
     * none of the server's) and adds its day to the user's history. A record sent again counts once.
     */
    private Map<String, Object> commitRecords(User u, Map<String, String> p) {
        List<Object[]> records = new ArrayList<Object[]>();
        for (int i = 0; p.containsKey("maskUserRecords[" + i + "].maskDetail.id"); i++) {
            String start = p.get("maskUserRecords[" + i + "].start_time");
            int id = number(p.get("maskUserRecords[" + i + "].maskDetail.id"), -1);
            Date date = parseTime(start);
            if (id < 0 || date == null) {
                return error("记录格式错误");
            }
            records.add(new Object[] {id, start, date});
        }
        if (records.isEmpty()) {
            return error("没有记录");
        }
        for (Object[] r : records) {
            int id = (Integer) r[0];
            if (!u.records.add(id + "|" + r[1])) {
                continue;
            }
            u.history.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) r[2]));
            Mask m = masks.get(id);
            if (m != null) {
                m.uses.add(((Date) r[2]).getTime());
            }
            u.score += seed.get("points").get("record").asInt();
        }
        return ok("记录成功");
    }

    /** The masks the user keeps, last used first. */
    private Map<String, Object> library(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Integer id : u.library.keySet()) {
            list.add(0, maskInfo(masks.get(id)));
        }
        return put(ok("成功"), "maskDetail", list);
    }

    private Map<String, Object> updateLibrary(User u, String id, String start) {
        Mask m = mask(id);
        if (m == null) {
            return error("没有找到这款面膜");
        }
        u.library.remove(m.id);
        u.library.put(m.id, parseTime(start) != null ? start : now());
        return ok("成功");
    }

    private Map<String, Object> maskList(String ids) {
        List<Object> list = new ArrayList<Object>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Mask m = mask(id.trim());
            if (m != null) {
                list.add(maskInfo(m));
            }
        }
        return put(ok("成功"), "maskDetail", list);
    }

    private Map<String, Object> report(User u, String id) {
        Mask m = mask(id);
        if (m == null) {
            return error("没有找到这款面膜");
        }
        System.out.println("[review] wrong information reported for mask " + m.id + " by " + u.account);
        return ok("感谢反馈，我们会尽快核实");
    }

    /** An unknown mask, sent with its barcode and two cover images, waits for review. */
    private Map<String, Object> submitMask(User u, Map<String, String> p) {
        if (empty(p.get("barcode"))) {
            return error("条形码为空");
        }
        if (empty(p.get("positive")) || empty(p.get("counter"))) {
            return error("请上传封面和封底");
        }
        System.out.println("[review] unknown mask " + p.get("barcode") + " submitted by " + u.account + ": "
                + p.get("positive") + ", " + p.get("counter"));
        return ok("提交成功，审核后即可查到");
    }

    private Map<String, Object> shareUrl(String id) {
        Mask m = mask(id);
        if (m == null) {
            return error("没有找到这款面膜");
        }
        String code = shortCodes.get(m.id);
        while (code == null) {
            String c = Integer.toString(46656 + random.nextInt(1632960), 36);
            code = shortCodes.containsValue(c) ? null : c;
        }
        shortCodes.put(m.id, code);
        return put(ok("成功"), "shortUrl", seed.get("shortUrlBase").asText() + code);
    }

    // ------------------------------------------------------------------ skin test

    /** Scores each question by the points of the options chosen. */
    private Map<String, Object> commitSurvey(User u, Map<String, String> p) {
        LinkedHashMap<Integer, Float> scores = new LinkedHashMap<Integer, Float>();
        for (int i = 0; p.containsKey("questionUserList[" + i + "].topic.id"); i++) {
            String k = "questionUserList[" + i + "].";
            int topic = number(p.get(k + "topic.id"), -1);
            int option = number(p.get(k + "option.id"), -1);
            JsonNode chosen = null;
            for (JsonNode q : seed.get("questions")) {
                if (q.get("id").asInt() == topic) {
                    for (JsonNode o : q.get("optionList")) {
                        chosen = o.get("id").asInt() == option ? o : chosen;
                    }
                }
            }
            if (chosen == null) {
                return error("答案无效");
            }
            Float before = scores.get(topic);
            scores.put(topic, (before == null ? 0f : before) + (float) chosen.get("points").asDouble());
        }
        if (scores.isEmpty()) {
            return error("没有答案");
        }
        u.skinScores.clear();
        u.skinScores.putAll(scores);
        return ok("提交成功");
    }

    private Map<String, Object> questionScore(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, Float> e : u.skinScores.entrySet()) {
            list.add(map("topicId", e.getKey(), "score", e.getValue()));
        }
        return put(ok("成功"), "score", list);
    }

    /**
     * 0 dry, 1 mixed, 2 oily from questions 11 and 12, in the bands the result screen shows;
     * -1 without a skin test.
     */
    private static int skinClass(User u) {
        Float a = u.skinScores.get(11);
        Float b = u.skinScores.get(12);
        float sum = (a == null ? 0 : a) + (b == null ? 0 : b);
        return sum < 2 ? -1 : sum < 4.5 ? 0 : sum < 6 ? 1 : 2;
    }

    // ------------------------------------------------------------------ messages

    private Map<String, Object> unread(User u) {
        int count = 0;
        for (JsonNode n : seed.get("messages")) {
            count += u.readMessages.contains(n.get("id").asInt()) ? 0 : 1;
        }
        return put(ok("成功"), "count", count);
    }

    private Map<String, Object> readMessage(User u, String id) {
        for (JsonNode n : seed.get("messages")) {
            if (n.get("id").asText().equals(id)) {
                u.readMessages.add(n.get("id").asInt());
                return ok("成功");
            }
        }
        return error("消息不存在");
    }

    // ------------------------------------------------------------------ web pages

    /**
     * The page the app's web views load at this path (with /AppServer): a message's own address,
     * the level points, or a fixed document under backend/; null for none.
     */
    synchronized String page(String path) {
        if ("/AppServer/points".equals(path)) {
            StringBuilder b = new StringBuilder("<p>敷面膜计时完成一次得 " + seed.get("points").get("record").asInt()
                    + " 分，发表一条评论得 " + seed.get("points").get("comment").asInt() + " 分。</p><ul>");
            int level = 1;
            for (JsonNode t : seed.get("levels")) {
                b.append("<li>LV").append(level++).append("：").append(t.asInt()).append(" 分</li>");
            }
            return html("积分与等级", b.append("</ul>").toString());
        }
        for (JsonNode n : seed.get("messages")) {
            if (path.equals(URI.create(n.get("actions").asText()).getPath())) {
                return html(n.get("title").asText(), "<p>" + n.get("content").asText() + "</p>");
            }
        }
        if (!path.matches("/[\\w-]+\\.html")) {
            return null;
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend" + path)) {
            return in == null ? null : new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    // ------------------------------------------------------------------ versions

    private Map<String, Object> versionInfo(String channel) {
        JsonNode latest = seed.get("latestVersion");
        JsonNode v = channel != null && latest.has(channel) ? latest.get(channel) : latest.get("default");
        return put(ok("成功"), "version", v.asText());
    }

    /** forced 1 when the asking version is below the lowest one still served. */
    private Map<String, Object> switchForUpdate(String version) {
        JsonNode update = seed.get("update");
        int forced = compareVersions(version, update.get("minVersion").asText()) < 0 ? 1 : 0;
        return put(put(ok("成功"), "forced", forced), "message", update.get("message").asText());
    }

    // ------------------------------------------------------------------ helpers

    private User newUser() {
        User u = new User();
        u.account = "面膜君" + (1001 + userCount++);
        users.put(u.sign, u);
        return u;
    }

    private User user(String sign) {
        return sign == null ? null : users.get(sign);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** A code is good once: the last one issued for the phone, removed when it matches. */
    private boolean useCode(String phone, String code) {
        if (empty(code) || !code.equals(pendingCodes.get(phone))) {
            return false;
        }
        pendingCodes.remove(phone);
        return true;
    }

    private Map<String, Object> userInfo(User u) {
        int level = 0;
        for (JsonNode t : seed.get("levels")) {
            level += u.score >= t.asInt() ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sign", u.sign);
        m.put("account", u.account);
        m.put("level", Math.max(1, level));
        m.put("score", u.score);
        m.put("birthday", u.birthday);
        m.put("gender", u.gender);
        m.put("face", u.face);
        return m;
    }

    private Mask mask(String id) {
        return masks.get(number(id, -1));
    }

    private static Map<String, Object> maskInfo(Mask m) {
        return map("id", m.id, "imgUrl", m.cover, "maskName", m.name, "baseTime", m.baseTime, "timeUser", 0,
                "effect", m.effect, "barCode", m.barCode);
    }

    private static Map<String, Object> maskDetail(Mask m, User u) {
        return map("positiveImage", m.cover, "id", m.id, "brand", m.brand, "maskName", m.name, "effect", m.effect,
                "score", score(m), "comment", m.comments.size(), "use", m.use(),
                "isCollection", u != null && u.collection.contains(m.id) ? 1 : 0);
    }

    /** Mean of the scores given, one decimal; 0 without any. */
    private static float score(Mask m) {
        double avg = average(m.comments, -1);
        return avg < 0 ? 0f : Math.round(avg * 10) / 10f;
    }

    /** Mean score of the comments by writers of one skin class (any when skin < 0), -1 for none. */
    private static double average(List<Comment> comments, int skin) {
        double sum = 0;
        int n = 0;
        for (Comment c : comments) {
            if (c.score != null && (skin < 0 || c.skin == skin)) {
                sum += c.score;
                n++;
            }
        }
        return n == 0 ? -1 : sum / n;
    }

    /** One page of masks as a MaskListResult; pageSize "0" or "" takes the default. */
    private Map<String, Object> page(User u, List<Mask> all, Map<String, String> p) {
        int num = Math.max(1, number(p.get("pageNum"), 1));
        int size = pageSize(p.get("pageSize"));
        List<Object> list = new ArrayList<Object>();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            list.add(maskDetail(all.get(i), u));
        }
        Map<String, Object> r = put(ok("成功"), "total", all.size());
        put(r, "pageNum", num);
        return put(r, "maskDetail", list);
    }

    private int pageSize(String s) {
        int size = number(s, 0);
        return size > 0 ? size : seed.get("pageSize").asInt();
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static Date parseTime(String s) {
        if (s == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> status(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", map("code", code, "message", message));
        return r;
    }

    private static Map<String, Object> ok(String message) {
        return status(OK, message);
    }

    private static Map<String, Object> error(String message) {
        return status(ERROR, message);
    }

    private static Map<String, Object> noUser() {
        return error("用户不存在，请重新登录");
    }

    private static Map<String, Object> put(Map<String, Object> r, String key, Object value) {
        r.put(key, value);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
