/*
 * Adds one page's questions to the HttpResult fields; getQuests returns the stored list itself.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

/**
 * Response wrapper for one page of questions.
 */
public class QuestionResult extends HttpResult {
    private List<Question> quests;

    public List<Question> getQuests() {
        return quests;
    }
}
