/*
 * Models a stored record of what a user is looking for: a row id, the owning user_id, created and
 * updated timestamps as Strings, and one int per interest kind. Gson fills it from JSON by the
 * annotated keys. A key absent from the JSON leaves its int at 0 and its timestamp at null, so a
 * missing interest reads the same as an interest set to 0. The interest keys match
 * KonnectStep1Request's, but here they are ints, so a non-numeric JSON value under one of them
 * makes parsing fail.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class LookingFor {

    /**
     * id names this record, while userId names the user it belongs to; they are separate values.
     */
    @SerializedName("id")
    int id;

    @SerializedName("co_founder")
    int coFounder;

    @SerializedName("collaborators")
    int collaborators;

    @SerializedName("funding")
    int funding;

    @SerializedName("freelance_project")
    int freelanceProject;

    @SerializedName("ideas")
    int ideas;

    @SerializedName("job_oppertunities")
    int jobOppertunities;

    @SerializedName("mentorship")
    int mentorship;

    @SerializedName("potential_investments")
    int potentialInvestments;

    @SerializedName("user_id")
    int userId;

    /**
     * Both timestamps stay as the raw JSON strings, since this class does no date parsing.
     */
    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoFounder() {
        return coFounder;
    }

    public void setCoFounder(int coFounder) {
        this.coFounder = coFounder;
    }

    public int getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(int collaborators) {
        this.collaborators = collaborators;
    }

    public int getFunding() {
        return funding;
    }

    public void setFunding(int funding) {
        this.funding = funding;
    }

    public int getFreelanceProject() {
        return freelanceProject;
    }

    public void setFreelanceProject(int freelanceProject) {
        this.freelanceProject = freelanceProject;
    }

    public int getIdeas() {
        return ideas;
    }

    public void setIdeas(int ideas) {
        this.ideas = ideas;
    }

    public int getJobOppertunities() {
        return jobOppertunities;
    }

    public void setJobOppertunities(int jobOppertunities) {
        this.jobOppertunities = jobOppertunities;
    }

    public int getMentorship() {
        return mentorship;
    }

    public void setMentorship(int mentorship) {
        this.mentorship = mentorship;
    }

    public int getPotentialInvestments() {
        return potentialInvestments;
    }

    public void setPotentialInvestments(int potentialInvestments) {
        this.potentialInvestments = potentialInvestments;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
