/*
 * Gson reads faq_list into a list of Faq pairs, each holding question and answer text as sent. An
 * absent faq_list makes getFaqList return null, not an empty list.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the start-up program FAQ call.
 */
public class ProgramFaqData extends CommonResponse {

    @SerializedName("faq_list")
    List<Faq> faqList;

    /**
     * Returns the parsed list itself, so a caller that edits it changes this response.
     */
    public List<Faq> getFaqList() {
        return faqList;
    }

    /**
     * One question and its answer.
     */
    public static class Faq {

        @SerializedName("question")
        String question;

        @SerializedName("answer")
        String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
