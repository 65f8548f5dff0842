/*
 * Collects the first Konnect registration step as write-only request data: a total and one String
 * per interest kind, each sent by Gson under its annotated key. It has setters only, so the caller
 * fills it and it is serialised, never read back here. A field whose setter is not called stays
 * null.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class KonnectStep1Request {

    /**
     * total is a String like every other field here, so a numeric value must be turned into text
     * before it is set.
     */
    @SerializedName("total")
    String total;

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

    @SerializedName("job_oppertunities")
    String jobOppertunities;

    @SerializedName("mentorship")
    String mentorship;

    /**
     * potential_investments appears here and in LookingFor but not in InterestName.
     */
    @SerializedName("potential_investments")
    String potentialInvestments;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setCoFounder(String coFounder) {
        this.coFounder = coFounder;
    }

    public void setCollaborators(String collaborators) {
        this.collaborators = collaborators;
    }

    public void setFunding(String funding) {
        this.funding = funding;
    }

    public void setFreelanceProject(String freelanceProject) {
        this.freelanceProject = freelanceProject;
    }

    public void setIdeas(String ideas) {
        this.ideas = ideas;
    }

    public void setJobOppertunities(String jobOppertunities) {
        this.jobOppertunities = jobOppertunities;
    }

    public void setMentorship(String mentorship) {
        this.mentorship = mentorship;
    }

    public void setPotentialInvestments(String potentialInvestments) {
        this.potentialInvestments = potentialInvestments;
    }
}
