/*
 * Carries the changed Question to listeners by reference, not as a copy.
 */
package com.soltebex.ly_hospital.event;

import com.soltebex.ly_hospital.model.Question;

/**
 * Posted when a question's like state changed on the detail screen.
 */
public class QuestionUpdateEvent {
    private Question question;

    public QuestionUpdateEvent(Question question) {
        this.question = question;
    }

    public Question getQuestion() {
        return question;
    }
}
