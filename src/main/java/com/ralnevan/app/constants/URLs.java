/*
 * Holds the server endpoint addresses, each built by appending a handler name to one base address.
 */
package com.ralnevan.app.constants;

public interface URLs {
    /**
     * The base comes from a JVM system property, with a built-in default. It is read once, when
     * this interface is first initialized, so the property must be set before then. It must also
     * end with a slash, because each endpoint name is appended to it directly.
     */
    String HTTPHOST=System.getProperty("ralnevan.host", "http://api.testcenter.example/interface/");
    /**获取试题详情*/
    String SHITI=HTTPHOST+"Examlist.ashx";
    /***提交试卷*/
    String TIJIAOSHITI=HTTPHOST+"submitExam.ashx";
    /**考试考试版本*/
    String EXAM=HTTPHOST+"Typelist.ashx";
    /**取得试卷详情*/
    String SHIJUANDETAIL=HTTPHOST+"Examinfo.ashx";
    /**用户注册*/
    String REGISTER=HTTPHOST+"UserReg.ashx";
    /**成绩分析*/
    String CHENGJIFENXI=HTTPHOST+"ExamResult.ashx";
    /**答题卡*/
    String DATIKA=HTTPHOST+"AnswerCard.ashx";
    /**考试咨询*/
    String EXAMZIXUN=HTTPHOST+"message.ashx";
    /**收藏*/
    String SHOUCHANG=HTTPHOST+"mycollect.ashx";
    /**用户登录*/
    String LOGIN=HTTPHOST+"login.ashx";
    /**搜索试卷*/
    String SSEXAM=HTTPHOST+"Search.ashx";
    /**
     * PostData.postCreateErrList posts to this endpoint, and postCreateErr posts to the next one,
     * whose name ends in S.
     */
    String EXAMERRORLIST=HTTPHOST+"CreateErr.ashx";
    String EXAMERRORLISTS=HTTPHOST+"ErrorResetList.ashx";
    /**错题*/
    String ERRORSHITI=HTTPHOST+"Errorlist.ashx";
    /**增加错题*/
    String ERRORSHITIS=HTTPHOST+"ErrorReset.ashx";
    /**学习笔记*/
    String STUDYBIJI=HTTPHOST+"myNotes.ashx";
    /**学习计划*/
    String STUDYJIHUA=HTTPHOST+"Learningplan.ashx";
    /**找回密码*/
    String ZHAOHUIMIMA=HTTPHOST+"modify.ashx";
    /**意见*/
    String YIJIAN=HTTPHOST+"Advice.ashx";
    /**版本更新*/
    String VERSION=HTTPHOST+"Version.ashx";
}
