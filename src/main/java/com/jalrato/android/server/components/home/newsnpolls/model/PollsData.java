/*
 * Maps the polls response: one Polls object for the poll shown first and a list of further Polls,
 * each holding its options with per-option vote counts. Gson fills every field and there are no
 * setters, so updated counts come only from a new response.
 */
package com.jalrato.android.server.components.home.newsnpolls.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the polls call: the current poll and the remaining ones.
 */
public class PollsData extends CommonResponse {

    @SerializedName("polls")
    Polls polls;

    /**
     * Uses the same Polls shape as the first poll; a missing key leaves this null rather than an
     * empty list.
     */
    @SerializedName("remaining_polls_list")
    List<Polls> remainingPollsList;

    public Polls getPolls() {
        return polls;
    }

    public List<Polls> getRemainingPollsList() {
        return remainingPollsList;
    }

    /**
     * One poll: question, options and the total number of votes.
     */
    public static class Polls {

        @SerializedName("id")
        int id;

        @SerializedName("question")
        String question;

        /**
         * Nothing here checks this against the sum of the options' vote counts. A share in percent
         * is voteCount * 100 / totalVote, e.g. 3 * 100 / 12 = 25, and with totalVote 0 that
         * integer division throws, so the zero case needs its own branch.
         */
        @SerializedName("total_vote")
        int totalVote;

        @SerializedName("options_list")
        List<Option> optionsList;

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public int getTotalVote() {
            return totalVote;
        }

        public List<Option> getOptionsList() {
            return optionsList;
        }
    }

    /**
     * One answer option with its vote count.
     */
    public static class Option {

        @SerializedName("id")
        int id;

        @SerializedName("option_description")
        String optionDescription;

        @SerializedName("vote_count")
        int voteCount;

        public int getId() {
            return id;
        }

        public String getOptionDescription() {
            return optionDescription;
        }

        public int getVoteCount() {
            return voteCount;
        }
    }
}
