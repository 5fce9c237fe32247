// A stand-in for the app's web server, for tests and local runs: answers the app's form posts to
// /interface/NAME.ashx from in-memory state and stubs/data.json, and serves stubs/files/ under /files/.
package com.ralnevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	static final String[] Q_FIELDS = { "id", "content", "secondcontent", "option1", "option2", "option3",
			"option4", "option5", "answer", "discription", "listionUrl", "listionTxt", "type", "typename", "score" };

	private final File filesDir;
	private final JSONObject data;
	private final List<JSONObject> tops = new ArrayList<>();
	private final Map<String, JSONObject> cats = new LinkedHashMap<>(); // code -> top or sub category
	private final Map<String, List<JSONObject>> subsOf = new HashMap<>();
	private final Map<String, List<JSONObject>> papersOf = new LinkedHashMap<>(); // category code -> papers
	private final Map<String, JSONObject> papers = new LinkedHashMap<>(); // examid -> paper
	private final Map<String, List<JSONObject>> questionsOf = new HashMap<>(); // examid -> questions
	private final Map<String, String> catOf = new HashMap<>(); // examid -> sub category code

	// state kept while running
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, List<String>> favourites = new HashMap<>();
	private final Map<String, Result> results = new LinkedHashMap<>(); // user + "\n" + examid
	private final List<Map<String, String>> notes = new ArrayList<>();
	private final List<Map<String, String>> plans = new ArrayList<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private int seq = 0;

	private HttpServer server;
	private String base = "{host}";

	/** One submitted exam: per answered question id, whether it was right. */
	static class Result {
		String examid, date;
		Map<String, Boolean> marks = new LinkedHashMap<>();
	}

	public StubServer(File dataFile) {
		filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			JSONArray cs = data.getJSONArray("categories");
			for (int i = 0; i < cs.length(); i++) {
				tops.add(cs.getJSONObject(i));
				load(cs.getJSONObject(i));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(dataFile + ": " + e.getMessage(), e);
		}
	}

	private void load(JSONObject c) throws JSONException {
		String code = c.getString("typecode");
		cats.put(code, c);
		JSONArray subs = c.optJSONArray("subs");
		if (subs != null) {
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < subs.length(); i++) {
				l.add(subs.getJSONObject(i));
				load(subs.getJSONObject(i));
			}
			subsOf.put(code, l);
		}
		JSONArray ps = c.optJSONArray("papers");
		if (ps != null) {
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				// {"generate": n, "examid": "e20%02d", "examname": "...%d", ...} stands for n papers
				for (int k = 1; k <= p.optInt("generate", 1); k++) {
					JSONObject q = new JSONObject(p.toString());
					if (p.has("generate")) {
						q.remove("generate");
						q.put("examid", String.format(p.getString("examid"), k));
						q.put("examname", String.format(p.getString("examname"), k));
					}
					l.add(paper(q, code));
				}
			}
			papersOf.put(code, l);
		}
	}

	/** Gives each question its id (examid + "q" + n), option1..5 and typename; sums the score. */
	private JSONObject paper(JSONObject p, String cat) throws JSONException {
		String id = p.getString("examid");
		JSONArray qs = p.getJSONArray("questions");
		List<JSONObject> l = new ArrayList<>();
		int score = 0;
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			q.put("id", id + "q" + (i + 1));
			JSONArray op = q.optJSONArray("options");
			for (int k = 0; k < 5; k++)
				q.put("option" + (k + 1), op != null && k < op.length() ? (char) ('A' + k) + ". " + op.getString(k) : "");
			q.put("typename", data.getJSONObject("types").getString(q.getString("type")));
			score += q.optInt("score");
			l.add(q);
		}
		p.put("examscore", score);
		papers.put(id, p);
		questionsOf.put(id, l);
		catOf.put(id, cat);
		return p;
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/interface/", this::api);
		server.createContext("/files/", this::file);
		server.start();
		int p = server.getAddress().getPort();
		base = "http://127.0.0.1:" + p + "/";
		return p;
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File f = args.length > 1 ? new File(args[1]) : new File(System.getProperty("stub.dir", "stubs"), "data.json");
		int p = new StubServer(f).start(port);
		System.out.println("http://127.0.0.1:" + p + "/interface/");
	}

	// ------------------------------------------------------------ http

	private void api(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/interface/".length()).replaceFirst("\\.ashx$", "");
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		JSONObject r;
		try {
			synchronized (this) {
				r = call(name, p);
			}
		} catch (Exception e) {
			r = no("请求数据有误：" + e.getMessage());
		}
		if (r == null)
			send(x, 404, "text/plain; charset=utf-8", ("no such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
		else
			send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/files/".length());
		File f = new File(filesDir, name);
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(x, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------ replies

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	/** Success; a null msg or data is left out. */
	static JSONObject ok(String msg, Object data) {
		return o("resultCode", 8, "resultMsg", msg, "data", data);
	}

	static JSONObject no(String msg) {
		return o("resultCode", 2, "resultMsg", msg);
	}

	private String h(String s) {
		return s.replace("{host}", base);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}

	static String percent(int right, int total) {
		return String.format(Locale.ROOT, "%.2f%%", total == 0 ? 0.0 : right * 100.0 / total);
	}

	static int num(String s, int dflt) {
		return s == null || s.trim().isEmpty() ? dflt : Integer.parseInt(s.trim());
	}

	/** The index-th (from 1) question of qs, shaped as Examlist's answer. */
	private JSONObject page(List<JSONObject> qs, String index) throws JSONException {
		int i = num(index, 1);
		if (i < 1 || i > qs.size())
			return no(qs.isEmpty() ? "没有试题" : "没有第" + i + "题");
		JSONObject q = new JSONObject();
		for (String k : Q_FIELDS)
			q.put(k, h(qs.get(i - 1).optString(k)));
		return ok(null, o("pageCount", qs.size(), "pageData", new JSONArray().put(q)));
	}

	/** {txcode, txname, count} per question type of qs, by type code. */
	private JSONArray byType(List<JSONObject> qs) throws JSONException {
		Map<String, Integer> n = new TreeMap<>();
		Map<String, String> names = new HashMap<>();
		for (JSONObject q : qs) {
			n.merge(q.getString("type"), 1, Integer::sum);
			names.put(q.getString("type"), q.getString("typename"));
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : n.entrySet())
			a.put(o("txcode", e.getKey(), "txname", names.get(e.getKey()), "count", e.getValue()));
		return a;
	}

	/** The user's wrongly answered questions, in paper order; null exam/cat/type match any. */
	private List<JSONObject> wrong(String user, String exam, String cat, String type) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (String id : papers.keySet()) {
			Result r = results.get(user + "\n" + id);
			if (r == null || (exam != null && !exam.equals(id)) || (cat != null && !cat.equals(catOf.get(id))))
				continue;
			for (JSONObject q : questionsOf.get(id))
				if (Boolean.FALSE.equals(r.marks.get(q.getString("id"))) && (type == null || type.equals(q.getString("type"))))
					l.add(q);
		}
		return l;
	}

	private static JSONArray rows(List<Map<String, String>> l, String... keys) {
		JSONArray a = new JSONArray();
		for (Map<String, String> m : l) {
			Object[] kv = new Object[keys.length * 2];
			for (int i = 0; i < keys.length; i++) {
				kv[2 * i] = keys[i];
				kv[2 * i + 1] = m.get(keys[i]);
			}
			a.put(o(kv));
		}
		return a;
	}

	// ------------------------------------------------------------ endpoints

	private JSONObject call(String name, Map<String, String> p) throws Exception {
		String user = p.getOrDefault("phonecode", "");
		String examid = p.getOrDefault("examid", "");
		JSONObject paper = papers.get(examid);
		switch (name) {
		case "UserReg": {
			if (users.containsKey(user))
				return no("该手机号已注册");
			Map<String, String> u = new HashMap<>();
			for (String k : new String[] { "college", "password", "question", "answer" })
				u.put(k, p.getOrDefault(k, ""));
			users.put(user, u);
			return ok("注册成功", null);
		}
		case "login": {
			Map<String, String> u = users.get(user);
			if (u == null)
				return no("该手机号未注册");
			return u.get("password").equals(p.get("password")) ? ok("登录成功", null) : no("密码错误");
		}
		case "modify": {
			Map<String, String> u = users.get(user);
			if (u == null)
				return no("该手机号未注册");
			if (!u.get("question").equals(p.get("question")) || !u.get("answer").equals(p.get("answer")))
				return no("密保问题或答案不正确");
			u.put("password", p.getOrDefault("password", ""));
			return ok("密码已修改", null);
		}
		case "Typelist":
			return typelist(p);
		case "Search": {
			String w = p.getOrDefault("word", "");
			JSONArray a = new JSONArray();
			for (JSONObject t : tops)
				if (holds(t, w))
					a.put(o("typename", t.getString("typename"), "typecode", t.getString("typecode")));
			return ok(null, a);
		}
		case "Examinfo": {
			if (paper == null)
				return no("试卷不存在");
			JSONObject info = o("examid", examid, "examname", paper.getString("examname"), "questioncount",
					questionsOf.get(examid).size());
			for (String k : new String[] { "examdate", "examscore", "author", "examtype", "subject" })
				info.put(k, paper.optString(k));
			return ok(null, new JSONArray().put(info));
		}
		case "mycollect": {
			List<String> fav = favourites.computeIfAbsent(user, k -> new ArrayList<>());
			if (!p.containsKey("examid")) {
				JSONArray a = new JSONArray();
				for (String id : fav)
					a.put(o("examid", id, "examname", papers.get(id).getString("examname")));
				return ok(null, a);
			}
			if (paper == null)
				return no("试卷不存在");
			if (fav.contains(examid))
				return no("您已收藏过该试卷");
			fav.add(examid);
			return ok("收藏成功", null);
		}
		case "Examlist":
			paper = papers.get(p.getOrDefault("id", ""));
			return paper == null ? no("试卷不存在") : page(questionsOf.get(p.get("id")), p.get("pageIndex"));
		case "submitExam":
			return submit(new JSONArray(p.get("jsonData")).getJSONObject(0));
		case "ExamResult": {
			if (examid.isEmpty()) {
				JSONArray a = new JSONArray();
				for (Map.Entry<String, Result> e : results.entrySet())
					if (e.getKey().startsWith(user + "\n"))
						a.put(o("examid", e.getValue().examid, "examname",
								papers.get(e.getValue().examid).getString("examname"), "examdate", e.getValue().date));
				return ok(null, a);
			}
			Result r = results.get(user + "\n" + examid);
			if (r == null || paper == null)
				return no("您还没有提交过该试卷");
			Map<String, int[]> n = new TreeMap<>();
			Map<String, String> names = new HashMap<>();
			for (JSONObject q : questionsOf.get(examid)) {
				int[] c = n.computeIfAbsent(q.getString("type"), k -> new int[2]);
				names.put(q.getString("type"), q.getString("typename"));
				c[0]++;
				if (Boolean.TRUE.equals(r.marks.get(q.getString("id"))))
					c[1]++;
			}
			JSONArray a = new JSONArray();
			for (Map.Entry<String, int[]> e : n.entrySet())
				a.put(o("txname", names.get(e.getKey()), "total", e.getValue()[0], "correct", e.getValue()[1],
						"percent", percent(e.getValue()[1], e.getValue()[0])));
			return ok(null, o("examname", paper.getString("examname"), "pageData", a));
		}
		case "AnswerCard": {
			Result r = results.get(user + "\n" + examid);
			if (r == null || paper == null)
				return no("没有该试卷的答题记录");
			List<JSONObject> qs = questionsOf.get(examid);
			JSONArray a = new JSONArray();
			for (int i = 0; i < qs.size(); i++) {
				Boolean right = r.marks.get(qs.get(i).getString("id"));
				if (right != null)
					a.put(o("pageIdex", i + 1, "isRight", right ? "1" : "0"));
			}
			return ok(null, o("pageCount", qs.size(), "pageData", a));
		}
		case "CreateErr": {
			JSONArray a = new JSONArray();
			for (String id : papers.keySet()) {
				List<JSONObject> w = wrong(user, id, null, null);
				if (!w.isEmpty())
					a.put(o("examid", id, "examname", papers.get(id).getString("examname"), "txlist", byType(w)));
			}
			return ok(null, o("pagedata", a));
		}
		case "Errorlist":
			return page(wrong(user, examid, null, p.get("txcode")), p.get("pageIndex"));
		case "ErrorResetList": {
			JSONArray a = new JSONArray();
			for (String code : papersOf.keySet()) {
				List<JSONObject> w = wrong(user, null, code, null);
				if (!w.isEmpty())
					a.put(o("typecode", code, "typename", cats.get(code).getString("typename"), "txlist", byType(w)));
			}
			return ok(null, o("pagedata", a));
		}
		case "ErrorReset": {
			JSONObject s = new JSONArray(p.get("jsonData")).getJSONObject(0);
			JSONArray want = s.getJSONArray("pageData");
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < want.length(); i++) {
				List<JSONObject> w = wrong(s.optString("phonecode"), null, s.optString("typecode"),
						want.getJSONObject(i).optString("txcode"));
				l.addAll(w.subList(0, Math.max(0, Math.min(want.getJSONObject(i).optInt("count"), w.size()))));
			}
			return l.isEmpty() ? no("没有可组卷的错题") : page(l, s.optString("pageIndex"));
		}
		case "message":
			return message(p);
		case "myNotes":
			return notes(p, user);
		case "Learningplan":
			return plans(p, user);
		case "Advice": {
			Map<String, String> f = new HashMap<>();
			f.put("phonecode", user);
			f.put("content", p.getOrDefault("content", ""));
			f.put("date", now("yyyy-MM-dd HH:mm"));
			feedback.add(f);
			return ok("提交成功，感谢您的反馈", null);
		}
		case "Version": {
			JSONObject v = data.getJSONObject("version");
			return ok(null, o("versionCode", v.getString("versionCode"), "versionName", v.getString("versionName"),
					"downloadUrl", base + "files/" + v.getString("file")));
		}
		default:
			return null;
		}
	}

	private JSONObject typelist(Map<String, String> p) throws JSONException {
		String code = p.getOrDefault("Code", "0");
		List<JSONObject> subs = "0".equals(code) ? tops : subsOf.get(code);
		if (subs != null) {
			JSONArray a = new JSONArray();
			for (JSONObject c : subs)
				a.put(o("typename", c.getString("typename"), "typecode", c.getString("typecode")));
			return ok(null, a);
		}
		List<JSONObject> ps = papersOf.get(code);
		if (ps == null)
			return no("没有该分类");
		int index = num(p.get("PageIndex"), 0), size = num(p.get("PageSize"), 0);
		int from = size > 0 ? Math.min(index * size, ps.size()) : 0, to = size > 0 ? Math.min(from + size, ps.size()) : ps.size();
		JSONArray a = new JSONArray();
		for (JSONObject e : ps.subList(from, to))
			a.put(o("examname", e.getString("examname"), "examid", e.getString("examid"), "quescount",
					questionsOf.get(e.getString("examid")).size()));
		return ok(null, o("pageData", a));
	}

	/** A category holds the word in its name, a subcategory's or a paper's name. */
	private boolean holds(JSONObject c, String w) throws JSONException {
		if (c.getString("typename").contains(w))
			return true;
		for (JSONObject e : papersOf.getOrDefault(c.getString("typecode"), List.of()))
			if (e.getString("examname").contains(w))
				return true;
		for (JSONObject s : subsOf.getOrDefault(c.getString("typecode"), List.of()))
			if (holds(s, w))
				return true;
		return false;
	}

	/** Grades each answered entry (non-empty questionid and answer) as the app's 查看答案 does: equal text. */
	private JSONObject submit(JSONObject s) throws JSONException {
		String examid = s.optString("examid");
		if (!papers.containsKey(examid))
			return no("试卷不存在");
		Map<String, String> given = new HashMap<>();
		JSONArray pd = s.optJSONArray("pageData");
		for (int i = 0; pd != null && i < pd.length(); i++) {
			JSONObject e = pd.getJSONObject(i);
			if (!e.optString("questionid").isEmpty() && !e.optString("answer").isEmpty())
				given.put(e.optString("questionid"), e.optString("answer"));
		}
		Result r = new Result();
		r.examid = examid;
		r.date = now("yyyy-MM-dd HH:mm");
		int right = 0;
		List<JSONObject> qs = questionsOf.get(examid);
		for (JSONObject q : qs) {
			String a = given.get(q.getString("id"));
			if (a != null) {
				boolean ok = a.equals(q.getString("answer"));
				r.marks.put(q.getString("id"), ok);
				right += ok ? 1 : 0;
			}
		}
		String key = s.optString("phonecode") + "\n" + examid;
		results.remove(key);
		results.put(key, r);
		return o("resultCode", 8, "resultMsg", "交卷成功", "pageCount", qs.size(), "correctCount", right, "percent",
				percent(right, qs.size()));
	}

	private JSONObject message(Map<String, String> p) throws JSONException {
		JSONArray news = data.getJSONArray("news");
		if (p.containsKey("msgid")) {
			int i = num(p.get("msgid"), 0);
			if (i < 1 || i > news.length())
				return no("该资讯不存在");
			JSONObject n = news.getJSONObject(i - 1);
			return ok(null, new JSONArray().put(o("title", n.getString("title"), "date", n.getString("date"), "content",
					h(n.getString("content")))));
		}
		int size = num(p.get("pagesize"), 15), from = (num(p.get("pageIndex"), 1) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, news.length()); i++)
			a.put(o("msgid", String.valueOf(i + 1), "title", news.getJSONObject(i).getString("title"), "date",
					news.getJSONObject(i).getString("date")));
		return ok(null, o("pageData", a));
	}

	private Map<String, String> find(List<Map<String, String>> l, String key, String value, String user) {
		for (Map<String, String> m : l)
			if (m.get(key).equals(value) && (user == null || m.get("phonecode").equals(user)))
				return m;
		return null;
	}

	private List<Map<String, String>> mine(List<Map<String, String>> l, String user, String datePrefix) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> m : l)
			if (m.get("phonecode").equals(user) && m.get("date").startsWith(datePrefix))
				r.add(m);
		return r;
	}

	private Map<String, String> record(String user, Map<String, String> p, String... keys) {
		Map<String, String> m = new HashMap<>();
		m.put("id", String.valueOf(++seq));
		m.put("phonecode", user);
		for (String k : keys)
			m.put(k, p.getOrDefault(k, ""));
		return m;
	}

	/** Notes: one per user and question (an add on a question that has one updates it). */
	private JSONObject notes(Map<String, String> p, String user) {
		String qid = p.getOrDefault("questionid", "");
		String status = p.getOrDefault("status", "");
		Map<String, String> n = find(notes, "questionid", qid, user);
		if ("add".equals(status) && (n == null || qid.isEmpty()))
			notes.add(n = record(user, p, "questionid"));
		switch (status) {
		case "list":
			return ok(null, rows(mine(notes, user, ""), "id", "title", "content", "date", "questionid"));
		case "add":
		case "update":
			if (n == null)
				return no("该题还没有笔记");
			n.put("title", p.getOrDefault("title", ""));
			n.put("content", p.getOrDefault("content", ""));
			n.put("date", now("yyyy-MM-dd"));
			return ok("add".equals(status) ? "添加笔记成功" : "修改笔记成功", null);
		case "delete":
			return notes.remove(find(notes, "id", p.getOrDefault("id", ""), null)) ? ok("删除笔记成功", null) : no("笔记不存在");
		case "query":
			return n == null ? no("该题还没有笔记") : ok(null, rows(List.of(n), "title", "content"));
		default:
			return no("未知操作");
		}
	}

	/** Study plans, by id; "times" lists the user's plans whose date starts with the date sent. */
	private JSONObject plans(Map<String, String> p, String user) {
		Map<String, String> n = find(plans, "id", p.getOrDefault("id", ""), null);
		switch (p.getOrDefault("status", "")) {
		case "list":
			return ok(null, rows(mine(plans, user, ""), "id", "title", "content", "date"));
		case "times":
			return ok(null, rows(mine(plans, user, p.getOrDefault("date", "")), "id", "title", "content", "date"));
		case "add":
			n = record(user, p, "title", "content", "date");
			if (n.get("date").isEmpty())
				n.put("date", now("yyyy-MM-dd"));
			plans.add(n);
			return ok("添加计划成功", null);
		case "update":
			if (n == null)
				return no("计划不存在");
			n.put("title", p.getOrDefault("title", ""));
			n.put("content", p.getOrDefault("content", ""));
			return ok("修改计划成功", null);
		case "delete":
			return plans.remove(n) ? ok("删除计划成功", null) : no("计划不存在");
		case "query":
			return n == null ? no("计划不存在") : ok(null, rows(List.of(n), "title", "content"));
		default:
			return no("未知操作");
		}
	}
}
