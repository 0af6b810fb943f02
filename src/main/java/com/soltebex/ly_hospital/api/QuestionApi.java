package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;

import com.soltebex.ly_hospital.model.PResult;
import com.soltebex.ly_hospital.model.PraiseResult;
import com.soltebex.ly_hospital.model.QuestionResult;
import com.soltebex.ly_hospital.model.ReplyResult;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface QuestionApi {
    @o(a = "quest/quests")
    MainThreadCall<QuestionResult> getQuestions(@t(a = "uid") int uid, @t(a = "max_id") long maxId);

    @o(a = "quest/my")
    MainThreadCall<QuestionResult> getMyQuestions(@t(a = "uid") int uid, @t(a = "max_id") long maxId);

    @o(a = "quest/create")
    MainThreadCall<HttpResult> createQuestion(@t(a = "title") String title, @t(a = "content") String content, @t(a = "imgs") String images);

    @o(a = "quest/quest_delete")
    MainThreadCall<HttpResult> deleteQuestion(@t(a = "id") long qid);

    @o(a = "quest/love")
    MainThreadCall<PraiseResult> loveQuestion(@t(a = "id") long qid);

    @o(a = "quest/show")
    MainThreadCall<ReplyResult> getReply(@t(a = "quest_id") long rid, @t(a = "uid") int uid);

    @o(a = "quest/reply")
    MainThreadCall<ReplyResult> replyQuestion(@t(a = "quest_id") long rid, @t(a = "content") String content, @t(a = "imgs") String images);

    @o(a = "operate/create")
    MainThreadCall<PResult> createOperate(@t(a = "oid") long oid, @t(a = "category") int category, @t(a = "operate") int operate);

    @o(a = "operate/cancel")
    MainThreadCall<PResult> cancelOperate(@t(a = "id") long id);
}
