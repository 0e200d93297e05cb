/* Replacement for the app's server (not the real one): JDK HttpServer, state in memory, seed content from seed.json. */
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves every path the app calls: the literal URLs of the code (Constant.url maps them to /NAME), one path per
 * HttpGetAPI/HttpPostAPI method, the objects the OSS replacement stores (/oss/BUCKET/KEY) and the OAuth server that
 * cn.lorrizo.api calls. It reads query strings and form bodies and answers the JSON the app's beans read.
 */
public class AppServer implements HttpHandler {

	/** Starts a server on the loopback address; port 0 takes a free port (getAddress().getPort() tells it). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new AppServer("http://127.0.0.1:" + server.getAddress().getPort()));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppServer on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Query and form values of a request; a missing one reads as "". */
	static class Req extends HashMap<String, String> {
		String s(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}
	}

	record Obj(String type, byte[] data) {}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final JsonObject seed;
	final Map<String, JsonObject> users = new LinkedHashMap<>(), children = new LinkedHashMap<>(), games = new LinkedHashMap<>(),
			categories = new LinkedHashMap<>(), tags = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), replies = new LinkedHashMap<>();
	/** Likes ("likepost:ID", "likereply:ID" → user ids), favourites ("favgame:CHILD", "favpost:CHILD" → ids), check-in days, shares, seen tags, reports. */
	final Map<String, Set<String>> sets = new HashMap<>();
	/** Per user: score history and notifications. */
	final Map<String, List<JsonObject>> scores = new HashMap<>(), notices = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>(), tokens = new HashMap<>(), devices = new HashMap<>();
	final Map<String, Obj> objects = new HashMap<>();
	final List<JsonObject> feedback = new ArrayList<>();
	final Random random = new Random();
	int next = 1000;

	AppServer(String base) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
			seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${server}", base)).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("objects").entrySet()) {
			objects.put(e.getKey(), new Obj("image/png", Base64.getDecoder().decode(e.getValue().getAsString())));
		}
		load("users", "userid", users);
		load("children", "childid", children);
		load("games", "contentid", games);
		load("tagcategory", "tagcategoryid", categories);
		load("tags", "tagid", tags);
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			newPost(req(e.getAsJsonObject()));
		}
		for (JsonElement e : seed.getAsJsonArray("replies")) {
			newReply(req(e.getAsJsonObject()));
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Req q = new Req();
			parse(q, ex.getRequestURI().getRawQuery());
			if (path.startsWith("/oss/")) {
				oss(ex, path.substring(5), body);
				return;
			}
			if ("POST".equals(ex.getRequestMethod())) {
				parse(q, new String(body, StandardCharsets.UTF_8));
			}
			if (path.equals("/emp/oauth2/v2/access_token")) {
				token(ex, q);
			} else if (path.equals("/emp/oauth2/v2/authorize")) {
				authorize(ex, q);
			} else {
				Object reply = route(path.substring(1), q);
				send(ex, reply == null ? 404 : 200, reply == null ? fail("no such path: " + path) : reply);
			}
		} catch (RuntimeException e) {
			send(ex, 500, fail(String.valueOf(e)));
		}
	}

	Object route(String name, Req q) {
		String uid = q.s("userid");
		return switch (name) {
			// the literal URLs of the activities and async tasks
			case "login36" -> login(q);
			case "thirdpartylogin36" -> thirdpartyLogin(q);
			case "syncdata36" -> sync(q);
			case "createuserandchild36" -> createUser(q, false);
			case "createuserandchildwithphone36" -> createUser(q, true);
			case "createchild36" -> addChild(users.get(uid), q);
			case "getcaptcha36" -> captcha(q.s("phone"));
			case "resetpassword36" -> resetPassword(q);
			case "checknick" -> checknick(q.s("nickname"));
			case "setusernick36" -> setNick(users.get(uid), q.s("usernickname"));
			case "setparentavatar36" -> change(users.get(uid), "avatarurl", q.s("useravatarurl"));
			case "updateChildAvatar30" -> change(children.get(q.s("childid")), "avatarurl", q.s("avatarurl"));
			case "updateChild30" -> updateChild(q);
			case "deletechild36" -> deleteChild(q);
			case "getUser30" -> getUser(uid);
			case "myPostList30" -> myPosts(uid);
			case "myReplyList30" -> myReplies(uid);
			case "allFavoriteList30" -> favorites(q.s("childid"));
			case "removeFavorite30" -> unfavorite("favgame:" + q.s("childid"), q.s("contentids"));
			case "removeFavoritePost30" -> unfavorite("favpost:" + q.s("childid"), q.s("postid"));
			case "scoreDetail30" -> scoreDetail(uid);
			case "getNotification32" -> notifications(uid);
			// HttpGetAPI
			case "getForumList" -> forumList(uid);
			case "getForumDetail" -> forumDetail(uid, q.s("postid"));
			case "getGameDetail" -> gameDetail(uid, q.s("gameid"), q.s("childid"));
			case "getUnreadNotif" -> String.valueOf(unread(uid));
			case "getDeltaData" -> deltaData(uid, q.s("lastupdatetime"));
			case "getHomePage" -> homePage(uid);
			case "getUpdate" -> update();
			// HttpPostAPI
			case "clientBundleUserId" -> bind(q);
			case "clearNotif" -> clearNotif(uid);
			case "markNotifo" -> markRead(uid);
			case "checkQiandao" -> checkIn(uid);
			case "report" -> report(q);
			case "tagchange" -> seen(uid, q.s("tagid"));
			case "tagShare" -> share(uid, "tag", tags, q.s("targetid"));
			case "gameShare" -> share(uid, "game", games, q.s("targetid"));
			case "postShare" -> share(uid, "post", posts, q.s("targetid"));
			case "addGameFavority" -> favorite("game", games, q.s("gameid"), q, true);
			case "removeGameFavority" -> favorite("game", games, q.s("gameid"), q, false);
			case "addFavority" -> favorite("post", posts, q.s("postid"), q, true);
			case "removeFavoity" -> favorite("post", posts, q.s("postid"), q, false);
			case "addLikePost" -> like("post", posts, q.s("postid"), uid, true);
			case "removeLikePost" -> like("post", posts, q.s("postid"), uid, false);
			case "addLikeReply" -> like("reply", replies, q.s("postreplyid"), uid, true);
			case "removeLikeReply" -> like("reply", replies, q.s("postreplyid"), uid, false);
			case "deletePost" -> delete(posts.get(q.s("postid")), uid);
			case "deleteReply" -> delete(replies.get(q.s("postreplyid")), uid);
			case "addPost" -> addPost(q);
			case "addPostReply" -> addReply(q);
			case "feedBack" -> feedBack(q);
			default -> null;
		};
	}

	// ---- accounts and children ----

	Object login(Req q) {
		JsonObject u = find(users, "phone", q.s("phone"));
		if (u == null || q.s("phone").isEmpty() || !s(u, "password").equals(q.s("password"))) {
			return fail("账号与密码不匹配");
		}
		return signIn(u, q.s("userid"));
	}

	Object thirdpartyLogin(Req q) {
		if (q.s("thirdpartyid").isEmpty()) {
			return fail("没有第三方账号");
		}
		JsonObject u = find(users, "thirdparty", q.s("type") + ":" + q.s("thirdpartyid"));
		if (u == null) {
			JsonObject r = ok();
			r.addProperty("isnewuser", 1);
			return r;
		}
		return signIn(u, q.s("userid"));
	}

	/** Signing in from a device whose guest user has children asks whether to bring them along (needconfirmsync). */
	JsonObject signIn(JsonObject u, String localUserid) {
		JsonObject r = cupid(u), local = users.get(localUserid);
		if (local != null && local != u && guest(local) && !childrenOf(localUserid).isEmpty()) {
			r.addProperty("needconfirmsync", 1);
		}
		return r;
	}

	/** synctype 1 moves the guest's children to the existing account; 0 keeps the account as it is. */
	Object sync(Req q) {
		JsonObject u = users.get(q.s("existinguserid")), local = users.get(q.s("newuserid"));
		if (u == null) {
			return fail("账号不存在");
		}
		if ("1".equals(q.s("synctype")) && local != null && local != u && guest(local)) {
			for (JsonObject c : childrenOf(q.s("newuserid"))) {
				c.addProperty("userid", s(u, "userid"));
			}
		}
		return cupid(u);
	}

	/** A device (guest) user, a third-party user (type, thirdpartyid) or a phone user (phone, password, after a captcha). */
	Object createUser(Req q, boolean withPhone) {
		String phone = withPhone ? q.s("phone") : "", key = q.s("thirdpartyid").isEmpty() ? "" : q.s("type") + ":" + q.s("thirdpartyid");
		if (withPhone && (phone.isEmpty() || q.s("password").isEmpty())) {
			return fail("请填写手机号和密码");
		} else if (withPhone && find(users, "phone", phone) != null) {
			return fail("该手机号已注册");
		} else if (withPhone && !(captchas.containsKey(phone) && (q.s("captcha").isEmpty() || q.s("captcha").equals(captchas.get(phone))))) {
			return fail("验证码错误");
		} else if (!key.isEmpty() && find(users, "thirdparty", key) != null) {
			return fail("该账号已注册");
		} else if (!q.s("usernickname").isEmpty() && find(users, "nickname", q.s("usernickname")) != null) {
			return fail("昵称已存在");
		}
		captchas.remove(phone);
		JsonObject u = new JsonObject();
		u.addProperty("userid", id());
		u.addProperty("phone", phone);
		u.addProperty("password", withPhone ? q.s("password") : "");
		u.addProperty("thirdparty", key);
		u.addProperty("nickname", q.s("usernickname"));
		u.addProperty("avatarurl", q.s("useravatar"));
		u.addProperty("nicknamecount", "0");
		users.put(s(u, "userid"), u);
		return addChild(u, q);
	}

	Object addChild(JsonObject u, Req q) {
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("childid", id());
		c.addProperty("userid", s(u, "userid"));
		c.addProperty("nickname", q.s("childnickname"));
		c.addProperty("birthday", day(q.s("childbirthday")));
		c.addProperty("gendar", q.s("gendar"));
		c.addProperty("avatarurl", q.s("childavatar"));
		children.put(s(c, "childid"), c);
		u.addProperty("current_selected_childid", s(c, "childid"));
		return cupid(u);
	}

	/** The captcha goes back in the reply: a stand-in for the SMS the real server sends. */
	Object captcha(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		captchas.put(phone, String.format("%06d", random.nextInt(1000000)));
		JsonObject r = ok();
		r.addProperty("captcha", captchas.get(phone));
		return r;
	}

	Object resetPassword(Req q) {
		JsonObject u = find(users, "phone", q.s("phone"));
		if (u == null || q.s("phone").isEmpty()) {
			return fail("该手机号未注册");
		} else if (!q.s("captcha").equals(captchas.get(q.s("phone")))) {
			return fail("验证码错误");
		} else if (q.s("password").isEmpty()) {
			return fail("请输入新密码");
		}
		captchas.remove(q.s("phone"));
		u.addProperty("password", q.s("password"));
		return ok();
	}

	/** responsecode "1" free, "0" taken, "2" holds a sensitive word. */
	Object checknick(String nickname) {
		if (nickname.isEmpty()) {
			return fail("昵称不能为空");
		}
		JsonObject r = ok();
		r.addProperty("responsecode", sensitive(nickname) ? "2" : find(users, "nickname", nickname) != null ? "0" : "1");
		return r;
	}

	/** A user changes the nickname once (nicknamecount "1" afterwards). */
	Object setNick(JsonObject u, String nickname) {
		JsonObject other = find(users, "nickname", nickname);
		if (u == null) {
			return fail("用户不存在");
		} else if ("1".equals(s(u, "nicknamecount"))) {
			return fail("昵称只能修改一次");
		} else if (nickname.isEmpty() || sensitive(nickname) || (other != null && other != u)) {
			return fail("昵称不可用");
		}
		u.addProperty("nickname", nickname);
		u.addProperty("nicknamecount", "1");
		return ok();
	}

	Object change(JsonObject o, String field, String value) {
		if (o == null) {
			return fail("不存在");
		}
		o.addProperty(field, value);
		return ok();
	}

	Object updateChild(Req q) {
		JsonObject c = children.get(q.s("childid"));
		if (c == null) {
			return fail("宝宝不存在");
		}
		for (String k : new String[] {"nickname", "gendar", "birthday"}) {
			if (!q.s(k).isEmpty()) {
				c.addProperty(k, k.equals("birthday") ? day(q.s(k)) : q.s(k));
			}
		}
		return cupid(users.get(s(c, "userid")));
	}

	Object deleteChild(Req q) {
		JsonObject c = children.get(q.s("childid"));
		if (c == null || !s(c, "userid").equals(q.s("userid"))) {
			return fail("宝宝不存在");
		}
		children.remove(q.s("childid"));
		return ok();
	}

	/** The reply Login_Async, CreateUserandChild(2) and friends parse into Cupid. */
	JsonObject cupid(JsonObject u) {
		String uid = s(u, "userid");
		JsonObject r = ok(), c = currentChild(u);
		r.addProperty("isnewuser", 0);
		r.addProperty("needconfirmsync", 0);
		r.addProperty("needchildinfo", c == null ? 1 : 0);
		for (String k : new String[] {"userid", "phone", "nickname"}) {
			r.addProperty(k, s(u, k));
		}
		r.add("children", kids(u));
		r.add("tagcategory", tagList(categories, uid, null));
		r.add("tags", tagList(tags, uid, null));
		r.addProperty("currentchildid", c == null ? "" : s(c, "childid"));
		r.addProperty("currentchildnickname", c == null ? "" : s(c, "nickname"));
		r.addProperty("currentchildbirthday", c == null ? "" : s(c, "birthday"));
		r.addProperty("currentchildgendar", c == null ? "" : s(c, "gendar"));
		r.addProperty("currentchildavatarurl", c == null ? "" : s(c, "avatarurl"));
		return r;
	}

	/** Hexuecheng: user, notification, children. */
	Object getUser(String uid) {
		JsonObject u = users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject r = new JsonObject(), user = new JsonObject(), c = currentChild(u);
		for (String k : new String[] {"userid", "nickname", "avatarurl", "phone", "nicknamecount"}) {
			user.addProperty(k, s(u, k));
		}
		user.addProperty("score", String.valueOf(score(uid)));
		user.addProperty("current_selected_childid", c == null ? "" : s(c, "childid"));
		r.add("user", user);
		r.add("notification", notification(uid));
		r.add("children", kids(u));
		return r;
	}

	// ---- forum ----

	static final String[] POST = {"postid", "userid", "childid", "title", "text", "videourl", "coverimageurl", "image1", "image2", "image3",
			"image4", "image5", "image6", "image7", "image8", "image9", "html", "homepageorder", "homepageposter", "created_at", "viewcount"};

	JsonObject newPost(Req f) {
		JsonObject p = new JsonObject();
		for (String k : POST) {
			p.addProperty(k, f.s(k));
		}
		if (s(p, "postid").isEmpty()) {
			p.addProperty("postid", id());
		}
		int images = 0;
		for (int i = 1; i <= 9; i++) {
			images += f.s("image" + i).isEmpty() ? 0 : 1;
		}
		p.addProperty("imagecount", images);
		p.addProperty("hasvideo", f.s("videourl").isEmpty() ? "0" : "1");
		p.addProperty("hasmedia", images > 0 || !f.s("videourl").isEmpty() ? "1" : "0");
		for (String k : new String[] {"istop", "isessence", "isrecommended", "ishtml"}) {
			p.addProperty(k, "1".equals(f.s(k)) ? "1" : "0");
		}
		p.addProperty("created_at", f.s("created_at").isEmpty() ? now() : f.s("created_at"));
		p.addProperty("updated_at", s(p, "created_at"));
		p.addProperty("replied_at", s(p, "created_at"));
		p.addProperty("deleted_at", "");
		p.addProperty("viewcount", f.s("viewcount").isEmpty() ? 0 : Integer.parseInt(f.s("viewcount")));
		p.addProperty("sharecount", 0);
		p.addProperty("dislikecount", "0");
		posts.put(s(p, "postid"), p);
		return p;
	}

	/** A reply's floor (timeorder) counts every reply of the post, deleted ones included. */
	JsonObject newReply(Req f) {
		JsonObject r = new JsonObject();
		for (String k : new String[] {"postreplyid", "postid", "userid", "childid", "parentid", "replycontent", "videourl", "image1", "coverimageurl"}) {
			r.addProperty(k, f.s(k));
		}
		if (s(r, "postreplyid").isEmpty()) {
			r.addProperty("postreplyid", id());
		}
		r.addProperty("created_at", f.s("created_at").isEmpty() ? now() : f.s("created_at"));
		r.addProperty("timeorder", String.valueOf(repliesOf(f.s("postid")).size() + 1));
		r.addProperty("deleted_at", "");
		replies.put(s(r, "postreplyid"), r);
		posts.get(f.s("postid")).addProperty("replied_at", s(r, "created_at"));
		return r;
	}

	/** A post as the lists and the detail read it: author, counts and this user's like and favourite. */
	JsonObject post(JsonObject p, String uid) {
		JsonObject o = author(p.deepCopy()), c = currentChild(users.get(uid));
		int comments = 0;
		for (JsonObject r : repliesOf(s(p, "postid"))) {
			comments += s(r, "deleted_at").isEmpty() ? 1 : 0;
		}
		o.addProperty("commentcount", comments);
		o.addProperty("likecount", set("likepost:" + s(p, "postid")).size());
		o.addProperty("likestatus", set("likepost:" + s(p, "postid")).contains(uid) ? 1 : 0);
		o.addProperty("isfavorite", c != null && set("favpost:" + s(c, "childid")).contains(s(p, "postid")) ? "1" : "0");
		return o;
	}

	JsonObject reply(JsonObject r, String uid, boolean withParent) {
		JsonObject o = author(r.deepCopy()), parent = replies.get(s(r, "parentid"));
		o.addProperty("likecount", set("likereply:" + s(r, "postreplyid")).size());
		o.addProperty("likestatus", set("likereply:" + s(r, "postreplyid")).contains(uid) ? "1" : "0");
		if (withParent && parent != null) {
			o.add("parent", reply(parent, uid, false));
		}
		return o;
	}

	/** Names and pictures come from the author's user and child as they are now. */
	JsonObject author(JsonObject o) {
		JsonObject u = users.get(s(o, "userid")), c = children.get(s(o, "childid"));
		o.addProperty("usernick", u == null ? "" : s(u, "nickname"));
		o.addProperty("nickname", u == null ? "" : s(u, "nickname"));
		o.addProperty("avatarurl", u == null ? "" : s(u, "avatarurl"));
		o.addProperty("childnick", c == null ? "" : s(c, "nickname"));
		o.addProperty("gendar", c == null ? "" : s(c, "gendar"));
		return o;
	}

	JsonArray forumList(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : posts.values()) {
			if (s(p, "deleted_at").isEmpty()) {
				list.add(post(p, uid));
			}
		}
		return array(newestFirst(list, "replied_at"));
	}

	/** No status on success: ForumDetailActivity renders only a body whose status is neither success nor fail. */
	Object forumDetail(String uid, String postid) {
		JsonObject p = posts.get(postid), d = new JsonObject();
		if (p == null) {
			return fail("帖子不存在");
		}
		p.addProperty("viewcount", i(p, "viewcount") + 1);
		JsonObject post = post(p, uid);
		JsonArray list = new JsonArray();
		for (JsonObject r : repliesOf(postid)) {
			list.add(reply(r, uid, true));
		}
		d.add("post", array(List.of(post)));
		d.add("reply", list);
		d.addProperty("likestatus", post.get("likestatus").getAsString());
		d.addProperty("isfavorite", s(post, "isfavorite"));
		d.add("notification", notification(uid));
		return d;
	}

	Object addPost(Req q) {
		String uid = q.s("userid");
		if (!users.containsKey(uid)) {
			return fail("请先登录");
		} else if (q.s("title").isEmpty() && q.s("text").isEmpty()) {
			return fail("内容不能为空");
		}
		for (String k : new String[] {"postid", "created_at", "viewcount", "istop", "isessence", "isrecommended", "ishtml", "html", "homepageorder"}) {
			q.remove(k);
		}
		JsonObject p = newPost(q), r = gain(uid, 20, "发帖");
		r.add("post", array(List.of(post(p, uid))));
		return r;
	}

	/** Notifies the post's author (action 1) and the author of the reply answered (action 2). */
	Object addReply(Req q) {
		String uid = q.s("userid");
		JsonObject p = posts.get(q.s("postid")), parent = replies.get(q.s("parentid"));
		if (!users.containsKey(uid)) {
			return fail("请先登录");
		} else if (p == null || !s(p, "deleted_at").isEmpty()) {
			return fail("已经删除的帖子不能回复");
		} else if (!q.s("parentid").isEmpty() && (parent == null || !s(parent, "deleted_at").isEmpty())) {
			return fail("已经删除的回复不能被回复");
		} else if (q.s("replycontent").isEmpty()) {
			return fail("回复内容不能为空");
		}
		q.remove("postreplyid");
		q.remove("created_at");
		JsonObject r = newReply(q);
		notify(s(p, "userid"), uid, "1", p, s(r, "timeorder"));
		if (parent != null && !s(parent, "userid").equals(s(p, "userid"))) {
			notify(s(parent, "userid"), uid, "2", p, s(r, "timeorder"));
		}
		return gain(uid, 5, "回复");
	}

	/** A like of a post (action 3) or a reply (action 4) notifies its author. */
	Object like(String kind, Map<String, JsonObject> things, String id, String uid, boolean add) {
		JsonObject t = things.get(id);
		if (t == null || !s(t, "deleted_at").isEmpty() || !users.containsKey(uid)) {
			return fail("内容不存在或已删除");
		}
		Set<String> likes = set("like" + kind + ":" + id);
		if (add ? !likes.add(uid) : !likes.remove(uid)) {
			return fail(add ? "已经赞过了" : "还没有赞过");
		}
		if (add) {
			notify(s(t, "userid"), uid, kind.equals("post") ? "3" : "4", posts.get(s(t, "postid")), s(t, "timeorder"));
		}
		return ok();
	}

	Object delete(JsonObject t, String uid) {
		if (t == null || !s(t, "userid").equals(uid)) {
			return fail("只能删除自己发的内容");
		} else if (!s(t, "deleted_at").isEmpty()) {
			return fail("已经删除了");
		}
		t.addProperty("deleted_at", now());
		return ok();
	}

	Object myPosts(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : posts.values()) {
			if (s(p, "userid").equals(uid) && s(p, "deleted_at").isEmpty()) {
				list.add(0, post(p, uid));
			}
		}
		JsonObject r = new JsonObject();
		r.add("post", array(list));
		return r;
	}

	/** One entry per reply of the user: the post replied to, with the reply's floor and time. */
	Object myReplies(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject reply : replies.values()) {
			if (s(reply, "userid").equals(uid) && s(reply, "deleted_at").isEmpty()) {
				JsonObject o = post(posts.get(s(reply, "postid")), uid);
				o.addProperty("timeorder", s(reply, "timeorder"));
				o.addProperty("updated_at", s(reply, "created_at"));
				list.add(0, o);
			}
		}
		JsonObject r = new JsonObject();
		r.add("reply", array(list));
		return r;
	}

	// ---- games, tags, favourites, home ----

	JsonObject game(JsonObject g, String childid) {
		JsonObject o = g.deepCopy();
		int count = 0;
		for (Map.Entry<String, Set<String>> e : sets.entrySet()) {
			count += e.getKey().startsWith("favgame:") && e.getValue().contains(s(g, "contentid")) ? 1 : 0;
		}
		o.addProperty("favoritecount", count);
		o.addProperty("isfavorite", set("favgame:" + childid).contains(s(g, "contentid")) ? "true" : "false");
		return o;
	}

	/** isfavorite for the child the request names, else for the user's current child. */
	Object gameDetail(String uid, String gameid, String childid) {
		JsonObject g = games.get(gameid), c = currentChild(users.get(uid)), r = ok();
		if (g == null) {
			return fail("游戏不存在");
		}
		r.add("content", game(g, !childid.isEmpty() ? childid : c == null ? "" : s(c, "childid")));
		return r;
	}

	/** Favourites belong to a child (of the user, when the request names one). */
	Object favorite(String kind, Map<String, JsonObject> things, String id, Req q, boolean add) {
		JsonObject c = children.get(q.s("childid"));
		if (!things.containsKey(id) || c == null || !(q.s("userid").isEmpty() || s(c, "userid").equals(q.s("userid")))) {
			return fail("收藏失败");
		}
		Set<String> favorites = set("fav" + kind + ":" + q.s("childid"));
		if (add ? !favorites.add(id) : !favorites.remove(id)) {
			return fail(add ? "已经收藏过了" : "还没有收藏");
		}
		return ok();
	}

	Object unfavorite(String key, String ids) {
		set(key).removeAll(Arrays.asList(ids.split(",")));
		return ok();
	}

	Object favorites(String childid) {
		JsonObject c = children.get(childid), r = new JsonObject();
		JsonArray g = new JsonArray(), p = new JsonArray();
		for (String id : set("favgame:" + childid)) {
			g.add(game(games.get(id), childid));
		}
		for (String id : set("favpost:" + childid)) {
			if (s(posts.get(id), "deleted_at").isEmpty()) {
				p.add(post(posts.get(id), c == null ? "" : s(c, "userid")));
			}
		}
		r.add("games", g);
		r.add("posts", p);
		return r;
	}

	/** Tags and categories for this user: all but the deleted ones, or (since != null) those changed after since, with updateaction. */
	JsonArray tagList(Map<String, JsonObject> from, String uid, String since) {
		JsonArray a = new JsonArray();
		for (JsonObject t : from.values()) {
			if (since == null ? !"D".equals(s(t, "updateaction")) : s(t, "updated_at").compareTo(since) > 0) {
				JsonObject o = t.deepCopy();
				if (o.has("isnew") && set("seen:" + uid).contains(s(t, "tagid"))) {
					o.addProperty("isnew", "0");
				}
				a.add(o);
			}
		}
		return a;
	}

	/** A tag the user opened is no longer new to this user. */
	Object seen(String uid, String tagid) {
		if (!tags.containsKey(tagid)) {
			return fail("标签不存在");
		}
		set("seen:" + uid).add(tagid);
		return ok();
	}

	Object deltaData(String uid, String since) {
		JsonObject r = new JsonObject();
		r.add("tags", tagList(tags, uid, since));
		r.add("tagcategory", tagList(categories, uid, since));
		return r;
	}

	/** qiandao "1" while the user can still check in today; posts are the banner pages (homepageorder). */
	Object homePage(String uid) {
		JsonObject r = new JsonObject(), c = currentChild(users.get(uid));
		List<JsonObject> banner = new ArrayList<>(), list = new ArrayList<>();
		for (JsonObject p : posts.values()) {
			if (!s(p, "homepageorder").isEmpty() && s(p, "deleted_at").isEmpty()) {
				banner.add(post(p, uid));
			}
		}
		for (JsonObject g : games.values()) {
			list.add(game(g, c == null ? "" : s(c, "childid")));
		}
		r.addProperty("qiandao", users.containsKey(uid) && !set("qiandao:" + uid).contains(now().substring(0, 10)) ? "1" : "0");
		r.add("posts", array(banner));
		r.add("games", array(list));
		return r;
	}

	Object update() {
		JsonObject r = seed.getAsJsonObject("version").deepCopy();
		r.addProperty("status", "success");
		return r;
	}

	// ---- scores, notifications, reports ----

	Object checkIn(String uid) {
		if (!users.containsKey(uid)) {
			return fail("请先登录");
		} else if (!set("qiandao:" + uid).add(now().substring(0, 10))) {
			return fail("今天已经签到过了");
		}
		return gain(uid, 2, "签到");
	}

	/** The first share of a thing on a day earns 30 points. */
	Object share(String uid, String kind, Map<String, JsonObject> things, String id) {
		JsonObject t = things.get(id);
		if (t == null) {
			return fail("内容不存在");
		}
		if (t.has("sharecount")) {
			t.addProperty("sharecount", i(t, "sharecount") + 1);
		}
		return gain(uid, users.containsKey(uid) && set("share:" + uid).add(kind + id + now().substring(0, 10)) ? 30 : 0, "分享");
	}

	JsonObject gain(String uid, int points, String description) {
		if (points > 0) {
			JsonObject e = new JsonObject();
			e.addProperty("description", description);
			e.addProperty("scoregain", points);
			e.addProperty("created_at", now());
			scores.computeIfAbsent(uid, k -> new ArrayList<>()).add(e);
		}
		JsonObject r = ok();
		r.addProperty("scoregain", String.valueOf(points));
		return r;
	}

	int score(String uid) {
		int sum = 0;
		for (JsonObject e : scores.getOrDefault(uid, List.of())) {
			sum += i(e, "scoregain");
		}
		return sum;
	}

	/** {"yyyy-MM-dd": "yyyy-MM-dd 签到+2 回复+5", ...} oldest first: CreditsActivity turns the date keys into [{"date": value}, ...], so each value names its day. */
	Object scoreDetail(String uid) {
		Map<String, String> days = new TreeMap<>();
		for (JsonObject e : scores.getOrDefault(uid, List.of())) {
			String day = s(e, "created_at").substring(0, 10);
			days.merge(day, day + " " + s(e, "description") + "+" + i(e, "scoregain"), (a, b) -> a + b.substring(10));
		}
		JsonObject r = new JsonObject();
		days.forEach(r::addProperty);
		return r;
	}

	/** Replies to one post gather in one unread action-1 notice (count); the others are one notice each. */
	void notify(String to, String from, String action, JsonObject post, String timeorder) {
		if (to.equals(from) || post == null) {
			return;
		}
		List<JsonObject> list = notices.computeIfAbsent(to, k -> new ArrayList<>());
		JsonObject n = null;
		for (JsonObject o : list) {
			if ("1".equals(action) && action.equals(s(o, "action")) && s(o, "targetid").equals(s(post, "postid")) && "0".equals(s(o, "isread"))) {
				n = o;
			}
		}
		if (n == null) {
			n = new JsonObject();
			n.addProperty("notificationid", id());
			n.addProperty("action", action);
			n.addProperty("targetid", s(post, "postid"));
			n.addProperty("targettitle", s(post, "title"));
			list.add(n);
		}
		n.addProperty("count", i(n, "count") + 1);
		n.addProperty("usernames", s(users.get(from), "nickname"));
		n.addProperty("timeorder", timeorder);
		n.addProperty("isread", "0");
		n.addProperty("updated_at", now());
	}

	int unread(String uid) {
		int n = 0;
		for (JsonObject o : notices.getOrDefault(uid, List.of())) {
			n += "0".equals(s(o, "isread")) ? 1 : 0;
		}
		return n;
	}

	JsonObject notification(String uid) {
		JsonObject n = new JsonObject();
		n.addProperty("hasnotification", unread(uid) > 0 ? "1" : "0");
		return n;
	}

	Object notifications(String uid) {
		JsonObject r = new JsonObject();
		r.add("notifications", array(newestFirst(new ArrayList<>(notices.getOrDefault(uid, List.of())), "updated_at")));
		return r;
	}

	/** markNotifo answers a bare "success". */
	Object markRead(String uid) {
		for (JsonObject o : notices.getOrDefault(uid, List.of())) {
			o.addProperty("isread", "1");
		}
		return users.containsKey(uid) ? "success" : "fail";
	}

	Object clearNotif(String uid) {
		if (!users.containsKey(uid)) {
			return fail("请先登录");
		}
		notices.remove(uid);
		return ok();
	}

	Object report(Req q) {
		JsonObject t = "post".equals(q.s("targettype")) ? posts.get(q.s("targetid")) : replies.get(q.s("targetid"));
		if (t == null) {
			return fail("举报的内容不存在");
		} else if (q.s("reason").isEmpty() || "0".equals(q.s("reason"))) {
			return fail("请选择举报原因");
		} else if (!set("report:" + q.s("userid")).add(q.s("targettype") + q.s("targetid"))) {
			return fail("已经举报过了");
		}
		return ok();
	}

	Object feedBack(Req q) {
		if (q.s("content").trim().isEmpty()) {
			return fail("意见不能为空");
		}
		feedback.add(gson.toJsonTree(q).getAsJsonObject());
		return ok();
	}

	/** ClientIDBundleManager reads "result". */
	Object bind(Req q) {
		JsonObject r = new JsonObject();
		if (!q.s("cid").isEmpty()) {
			devices.put(q.s("cid"), q.s("userid"));
		}
		r.addProperty("result", q.s("cid").isEmpty() ? "fail" : "success");
		return r;
	}

	// ---- OSS objects and the OAuth server of cn.lorrizo.api ----

	/** PUT stores the bytes and their type; GET serves them, ignoring an image-processing suffix ("@828w_2o"). */
	void oss(HttpExchange ex, String key, byte[] body) throws IOException {
		if ("PUT".equals(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			objects.put(key, new Obj(type == null ? "application/octet-stream" : type, body));
			send(ex, 200, "text/plain", new byte[0]);
		} else {
			Obj o = objects.get(key.contains("@") ? key.substring(0, key.indexOf('@')) : key);
			send(ex, o == null ? 404 : 200, o == null ? "text/plain" : o.type(), o == null ? new byte[0] : o.data());
		}
	}

	void token(HttpExchange ex, Req q) throws IOException {
		if (!client(q.s("app_id"), q.s("app_secret"))) {
			send(ex, 401, error("invalid_client", "unknown app_id or app_secret"));
		} else if (!"client_credentials".equals(q.s("grant_type"))) {
			send(ex, 400, error("unsupported_grant_type", "grant_type must be client_credentials"));
		} else {
			send(ex, 200, issue(q));
		}
	}

	/** The implicit grant: a redirect to redirect_uri with the token in its query (AuthView reads the query). */
	void authorize(HttpExchange ex, Req q) throws IOException {
		if (!client(q.s("app_id"), null)) {
			send(ex, 400, error("invalid_client", "unknown app_id"));
		} else if (q.s("redirect_uri").isEmpty() || !"token".equals(q.s("response_type"))) {
			send(ex, 400, error("invalid_request", "redirect_uri and response_type=token are required"));
		} else {
			StringBuilder url = new StringBuilder(q.s("redirect_uri"));
			for (Map.Entry<String, JsonElement> e : issue(q).entrySet()) {
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Location", url.toString());
			ex.sendResponseHeaders(302, -1);
			ex.close();
		}
	}

	boolean client(String appId, String secret) {
		for (JsonElement e : seed.getAsJsonArray("oauth")) {
			if (s(e.getAsJsonObject(), "app_id").equals(appId) && (secret == null || s(e.getAsJsonObject(), "app_secret").equals(secret))) {
				return !appId.isEmpty();
			}
		}
		return false;
	}

	JsonObject issue(Req q) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, q.s("app_id"));
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token);
		r.addProperty("expires_in", 7200);
		for (String k : new String[] {"scope", "state"}) {
			if (!q.s(k).isEmpty()) {
				r.addProperty(k, q.s(k));
			}
		}
		return r;
	}

	// ---- helpers ----

	void load(String name, String key, Map<String, JsonObject> into) {
		for (JsonElement e : seed.getAsJsonArray(name)) {
			into.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
		}
	}

	static Req req(JsonObject o) {
		Req r = new Req();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			r.put(e.getKey(), e.getValue().getAsString());
		}
		return r;
	}

	static void parse(Req q, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	void send(HttpExchange ex, int code, Object reply) throws IOException {
		boolean json = reply instanceof JsonElement;
		send(ex, code, json ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8",
				(json ? gson.toJson((JsonElement) reply) : reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("status", "success");
		return r;
	}

	static JsonObject fail(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "fail");
		r.addProperty("message", message);
		return r;
	}

	static JsonObject error(String error, String description) {
		JsonObject r = new JsonObject();
		r.addProperty("error", error);
		r.addProperty("error_description", description);
		return r;
	}

	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	static int i(JsonObject o, String key) {
		return s(o, key).isEmpty() ? 0 : o.get(key).getAsInt();
	}

	static JsonArray array(Collection<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** Newest first by the time field; of equal times the later added first. */
	static List<JsonObject> newestFirst(List<JsonObject> list, String field) {
		Collections.reverse(list);
		list.sort(Comparator.comparing((JsonObject o) -> s(o, field)).reversed());
		return list;
	}

	Set<String> set(String key) {
		return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
	}

	static JsonObject find(Map<String, JsonObject> from, String field, String value) {
		for (JsonObject o : from.values()) {
			if (!value.isEmpty() && s(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	List<JsonObject> childrenOf(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : children.values()) {
			if (s(c, "userid").equals(uid)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The user's selected child, or the first one when that is gone. */
	JsonObject currentChild(JsonObject u) {
		List<JsonObject> list = childrenOf(s(u, "userid"));
		JsonObject c = children.get(s(u, "current_selected_childid"));
		return u == null || list.isEmpty() ? null : list.contains(c) ? c : list.get(0);
	}

	JsonArray kids(JsonObject u) {
		JsonArray a = new JsonArray();
		JsonObject current = currentChild(u);
		for (JsonObject c : childrenOf(s(u, "userid"))) {
			JsonObject o = c.deepCopy();
			o.addProperty("ischecked", c == current ? "1" : "0");
			a.add(o);
		}
		return a;
	}

	List<JsonObject> repliesOf(String postid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : replies.values()) {
			if (s(r, "postid").equals(postid)) {
				list.add(r);
			}
		}
		return list;
	}

	static boolean guest(JsonObject u) {
		return s(u, "phone").isEmpty() && s(u, "thirdparty").isEmpty();
	}

	boolean sensitive(String nickname) {
		for (JsonElement w : seed.getAsJsonArray("sensitive")) {
			if (nickname.contains(w.getAsString())) {
				return true;
			}
		}
		return false;
	}

	String id() {
		return String.valueOf(next++);
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	/** A birthday as the date pickers send it ("2015-3-7") in the form the app reads back ("2015-03-07"). */
	static String day(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("y-M-d").parse(text));
		} catch (ParseException e) {
			return text;
		}
	}
}
