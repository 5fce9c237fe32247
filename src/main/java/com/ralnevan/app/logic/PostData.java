/*
 * Builds the form parameters for each server call and posts them through BasePostData, which
 * answers on the Handler. The calls cover login, registration, password recovery, exams, wrong
 * answers, submitted answers, favourites, news, feedback and version. Some methods set responseID
 * to a caller's code before posting. The others leave it as it is, so their reply carries HTTPOK
 * only until one of the setting methods has run on the same instance. Parameter names, including
 * their case, are sent exactly as written.
 */
package com.ralnevan.app.logic;

import android.os.Handler;

import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.model.ShiTiDataTiJiao;
import com.ralnevan.app.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostData extends BasePostData {
	public PostData(Handler handler) {
		super(handler);
	}

	/**
	 * 用户注册 college phonecode password question answer
	 */

	public void postRegister(String college, String phonecode, String password, String question, String answer) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("college", college));
		params.add(new BasicNameValuePair("phonecode", phonecode));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("question", question));
		params.add(new BasicNameValuePair("answer", answer));
		this.getData(URLs.REGISTER, params);
	}

	/**
	 * 找回密碼
	 */

	public void postZhaoHuiMiMa(String phonecode, String question, String answer, String newpassword) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", phonecode));
		params.add(new BasicNameValuePair("question", question));
		params.add(new BasicNameValuePair("answer", answer));
		params.add(new BasicNameValuePair("password", newpassword));
		this.getData(URLs.ZHAOHUIMIMA, params);
	}

	/**
	 * 用户登录 post: phonecode,Password
	 */
	public void postLogin(String phonecode, String password) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", phonecode));
		// The key here is Password with a capital P, unlike the password key used by registration
		// and recovery.
		params.add(new BasicNameValuePair("Password", password));
		this.getData(URLs.LOGIN, params);
	}

	/**
	 * Sends the search text as word to SSEXAM, keeping the current responseID.
	 */
	public void postSS(String post) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("word", post));
		this.getData(URLs.SSEXAM, params);
	}

	/**
	 * 考试考试版本
	 */

	public void postExam() {
		// Sends fixed zero values for code and paging, using the keys PageIndex and PageSize,
		// whereas the overload below sends pageIndex and pageSize.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Code", "0"));
		params.add(new BasicNameValuePair("PageIndex", "0"));
		params.add(new BasicNameValuePair("PageSize", "0"));
		this.getData(URLs.EXAM, params);
	}

	/**
	 * Paging numbers become strings by concatenation with the empty string, so page 2 is sent as
	 * "2".
	 */
	public void postExam(int response, String code, int pageindex, int pagesize) {
		this.responseID = response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Code", code));
		params.add(new BasicNameValuePair("pageIndex", "" + pageindex));
		params.add(new BasicNameValuePair("pageSize", "" + pagesize));
		this.getData(URLs.EXAM, params);

	}

	public void postShiJuanDetail(String examid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("examid", examid));
		this.getData(URLs.SHIJUANDETAIL, params);
	}

	/**
	 * 考试 试题
	 */

	public void postShiTi(String examid, String pageindex, int response) {
		this.responseID = response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", examid));
		params.add(new BasicNameValuePair("pageIndex", pageindex));
		this.getData(URLs.SHITI, params);
	}

	/** 试题错误列表 */
	public void postErrorShiTi(String user, String examid, String pageindex, int Response) {
		this.responseID = Response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Phonecode is capitalised for the wrong-answer list, here and in postErrorShiTiTX, which
		// adds txcode for the same endpoint.
		params.add(new BasicNameValuePair("Phonecode", user));
		params.add(new BasicNameValuePair("examid", examid));
		params.add(new BasicNameValuePair("pageIndex", pageindex));
		this.getData(URLs.ERRORSHITI, params);
	}

	/**
	 * Sends the caller's string unchanged as the single jsonData field to the ERRORSHITIS
	 * endpoint.
	 */
	public void postErrorShiTinew(String ashxJson, int Response) {
		this.responseID = Response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("jsonData", ashxJson));
		this.getData(URLs.ERRORSHITIS, params);
	}

	public void postErrorShiTiTX(String user, String examid, String txcode, String pageindex, int Response) {
		this.responseID = Response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Phonecode", user));
		params.add(new BasicNameValuePair("examid", examid));
		params.add(new BasicNameValuePair("txcode", txcode));
		params.add(new BasicNameValuePair("pageIndex", pageindex));
		this.getData(URLs.ERRORSHITI, params);
	}

	/*** 提交答案 **/
	public void tijiaoShiTi(List<ShiTiDataTiJiao> sttj, int tijiaoshijuan) {
		// Builds one object with unquoted keys and single-quoted values: phonecode and examid come
		// from the first entries where each is non-empty, then pageData follows. For example,
		// entries (phonecode '', examid 'e1', q1, answer A) and (phonecode 'u1', examid 'e1', q2,
		// answer B) give
		// [{phonecode:'u1',examid:'e1',pageData:[{questionid:'q1',answer:'A'},{questionid:'q2',answer:'B'}]}].
		this.responseID = tijiaoshijuan;
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[{");
		sBuilder.append("phonecode:'");
		// If every phonecode is empty, nothing is appended and the value stays ''. Entries up to
		// the first non-empty one must not hold null, since length() is called on them.
		for (int i = 0; i < sttj.size(); i++) {
			if (sttj.get(i).phonecode.length() > 0) {
				sBuilder.append(sttj.get(i).phonecode);
				break;
			}
		}
		sBuilder.append("',examid:'");
		for (int i = 0; i < sttj.size(); i++) {
			if (sttj.get(i).examid.length() > 0) {
				sBuilder.append(sttj.get(i).examid);
				break;
			}
		}
		sBuilder.append("',pageData:");
		sBuilder.append(this.getPageDatatj(sttj));
		sBuilder.append("}]");
		MyLog.log("**************" + sBuilder.toString());
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("jsonData", sBuilder.toString()));
		this.getData(URLs.TIJIAOSHITI, params);
	}

	private String getPageDatatj(List<ShiTiDataTiJiao> sttj) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[");

		for (ShiTiDataTiJiao st : sttj) {
			sBuilder.append("{questionid:'");
			sBuilder.append(st.questionid);
			// Backslashes are doubled before quotes are escaped. The other order would double the
			// backslash just added, turning it's into it\\'s instead of it\'s. The answer must not
			// be null.
			sBuilder.append("',answer:'");
			// A typed answer may hold ' or \, escaped here so the quoted value stays whole.
			sBuilder.append(st.answer.replace("\\", "\\\\").replace("'", "\\'"));
			sBuilder.append("'},");

		}
		// 去掉末尾多余的逗号
		if (!sttj.isEmpty()) {
			// Drops the trailing comma only when entries were written, because otherwise the last
			// character is the opening bracket; no entries give [].
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		sBuilder.append("]");
		return sBuilder.toString();
	}

	/**
	 * Posts to EXAMERRORLISTS, while postCreateErrList below posts the same phonecode to
	 * EXAMERRORLIST.
	 */
	public void postCreateErr(String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		this.getData(URLs.EXAMERRORLISTS, params);
	}

	public void postCreateErrList(String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		this.getData(URLs.EXAMERRORLIST, params);
	}

	/** 取得成绩 */
	public void postExamResult(String userid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		this.getData(URLs.CHENGJIFENXI, params);
	}

	/** 取得成绩单 */
	public void postChengJiDan(String userid, String examid) {
		// Same endpoint as postExamResult; the added examid is what distinguishes the two
		// requests.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		params.add(new BasicNameValuePair("examid", examid));
		this.getData(URLs.CHENGJIFENXI, params);
	}

	/** 收藏试卷 */
	public void postShouChangShiJuan(String userid, String examid, int shouchangshijuan) {
		this.responseID = shouchangshijuan;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		params.add(new BasicNameValuePair("examid", examid));
		this.getData(URLs.SHOUCHANG, params);
	}

	/** 收藏试卷列表 */
	public void postShouChangShiJuanList(String userid) {
		// Same endpoint as postShouChangShiJuan, but without examid and without setting
		// responseID.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		this.getData(URLs.SHOUCHANG, params);
	}

	/**
	 * 考试考试资讯
	 */

	public void postExamZiXun(String pageIndex, String pagesize, int Response) {
		this.responseID = Response;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("pageIndex", pageIndex));
		params.add(new BasicNameValuePair("pagesize", pagesize));
		this.getData(URLs.EXAMZIXUN, params);
	}

	/**
	 * 考试考试资讯Detail
	 */

	public void postExamZiXun(String msgid) {
		// Same endpoint as the paging overload, but sends a msgid instead of paging fields and
		// leaves responseID as it is.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("msgid", msgid));
		this.getData(URLs.EXAMZIXUN, params);
	}

	/**
	 * 答题卡
	 */

	public void postDaTiKa(String userid, String examid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		params.add(new BasicNameValuePair("examid", examid));
		this.getData(URLs.DATIKA, params);
	}

	/** 增加意见 */
	public void postYiJian(String userid, String yijian) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", userid));
		params.add(new BasicNameValuePair("content", yijian));
		this.getData(URLs.YIJIAN, params);
	}

	/** 版本号 */
	public void postVersion() {
		// An empty list still goes out as a POST, through the list overload of getData.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		this.getData(URLs.VERSION, params);
	}
}
