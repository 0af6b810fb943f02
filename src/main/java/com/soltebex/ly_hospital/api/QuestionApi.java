/*
 * Endpoints for the question board: listing all questions or the user's own questions with a
 * max_id cursor, creating, deleting and liking a question, and reading or posting replies. The
 * last two create and cancel a generic operation on an object, chosen by oid, category and operate
 * codes, and each returns a PResult.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import com.soltebex.ly_hospital.model.PResult;
import com.soltebex.ly_hospital.model.PraiseResult;
import com.soltebex.ly_hospital.model.QuestionResult;
import com.soltebex.ly_hospital.model.ReplyResult;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface QuestionApi {
    @POST("quest/quests")
    MainThreadCall<QuestionResult> getQuestions(@Query("uid") int uid, @Query("max_id") long maxId);

    @POST("quest/my")
    MainThreadCall<QuestionResult> getMyQuestions(@Query("uid") int uid, @Query("max_id") long maxId);

    @POST("quest/create")
    MainThreadCall<HttpResult> createQuestion(@Query("title") String title, @Query("content") String content, @Query("imgs") String images);

    @POST("quest/quest_delete")
    MainThreadCall<HttpResult> deleteQuestion(@Query("id") long qid);

    @POST("quest/love")
    MainThreadCall<PraiseResult> loveQuestion(@Query("id") long qid);

    @POST("quest/show")
    MainThreadCall<ReplyResult> getReply(@Query("quest_id") long rid, @Query("uid") int uid);

    @POST("quest/reply")
    MainThreadCall<ReplyResult> replyQuestion(@Query("quest_id") long rid, @Query("content") String content, @Query("imgs") String images);

    /**
     * Cancelling takes the id of the operation, not the oid of the object it was made on.
     */
    @POST("operate/create")
    MainThreadCall<PResult> createOperate(@Query("oid") long oid, @Query("category") int category, @Query("operate") int operate);

    @POST("operate/cancel")
    MainThreadCall<PResult> cancelOperate(@Query("id") long id);
}
