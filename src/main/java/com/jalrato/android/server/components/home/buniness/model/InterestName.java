/*
 * Holds one String per interest kind, which Gson fills from JSON by the annotated keys and the
 * getters expose. KonnectStep1Request uses the same keys and adds total and potential_investments.
 * LookingFor uses the same keys as ints. Any key missing from the JSON leaves its field null, so
 * callers reading a getter must allow for null.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class InterestName {
    @SerializedName("co_founder")
    String coFounder;

    @SerializedName("collaborators")
    String collaborators;

    @SerializedName("funding")
    String funding;

    @SerializedName("freelance_project")
    String freelanceProject;

    @SerializedName("ideas")
    String ideas;

    /**
     * The key job_oppertunities must match the server's spelling exactly. Any change here would
     * leave this field null on every parse.
     */
    @SerializedName("job_oppertunities")
    String jobOppertunities;

    @SerializedName("mentorship")
    String mentorship;

    public String getCoFounder() {
        return coFounder;
    }

    public void setCoFounder(String coFounder) {
        this.coFounder = coFounder;
    }

    public String getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(String collaborators) {
        this.collaborators = collaborators;
    }

    public String getFunding() {
        return funding;
    }

    public void setFunding(String funding) {
        this.funding = funding;
    }

    public String getFreelanceProject() {
        return freelanceProject;
    }

    public void setFreelanceProject(String freelanceProject) {
        this.freelanceProject = freelanceProject;
    }

    public String getIdeas() {
        return ideas;
    }

    public void setIdeas(String ideas) {
        this.ideas = ideas;
    }

    public String getJobOppertunities() {
        return jobOppertunities;
    }

    public void setJobOppertunities(String jobOppertunities) {
        this.jobOppertunities = jobOppertunities;
    }

    public String getMentorship() {
        return mentorship;
    }

    public void setMentorship(String mentorship) {
        this.mentorship = mentorship;
    }
}
