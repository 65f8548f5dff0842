/*
 * Gson maps the proposal response onto two parts: a StartUp page of Proposal rows, and the filter
 * choices beside it. The filter choices are a list of CountryData.Country, a list of Industry and
 * a Stage of five labels. setStartUp is the only mutator, so a caller can put another page into
 * this object while the filter lists stay as parsed. Keys absent from the JSON leave objects and
 * lists null and numbers 0.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Response of the proposal list and search calls: one page of start-up proposals and the filter
 * choices (countries, industries, stages).
 */
public class ProposalData extends CommonResponse {

    @SerializedName("start_up")
    StartUp startUp;

    @SerializedName("country_list")
    List<CountryData.Country> countryList;

    @SerializedName("industry_list")
    List<Industry> industryList;

    /**
     * Five fixed label fields rather than a list, so a sixth stage would need a new field and
     * getter.
     */
    @SerializedName("stage")
    Stage stage;

    public StartUp getStartUp() {
        return startUp;
    }

    /**
     * Replaces the page in place; every holder of this ProposalData then sees the new page, while
     * the country, industry and stage data stay as parsed.
     */
    public void setStartUp(StartUp startUp) {
        this.startUp = startUp;
    }

    public List<CountryData.Country> getCountryList() {
        return countryList;
    }

    public List<Industry> getIndustryList() {
        return industryList;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * One page of proposals and the total count.
     */
    public static class StartUp {

        @SerializedName("proposal_list")
        List<Proposal> proposalList;

        /**
         * Counts proposals across all pages while proposalList holds one page; e.g. 12 rows of a
         * total of 30 leave 18 to load.
         */
        @SerializedName("total")
        int total;

        public List<Proposal> getProposalList() {
            return proposalList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Labels of the five start-up stages.
     */
    public static class Stage {

        @SerializedName("level1")
        String level1;

        @SerializedName("level2")
        String level2;

        @SerializedName("level3")
        String level3;

        @SerializedName("level4")
        String level4;

        @SerializedName("level5")
        String level5;

        public String getLevel1() {
            return level1;
        }

        public String getLevel2() {
            return level2;
        }

        public String getLevel3() {
            return level3;
        }

        public String getLevel4() {
            return level4;
        }

        public String getLevel5() {
            return level5;
        }
    }

    /**
     * An industry filter choice. Equal by name, so one built from a name finds its entry with
     * List.indexOf.
     */
    public class Industry {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        /**
         * Industry is an inner (non-static) class, so code that builds one from a name needs an
         * enclosing ProposalData, as in data.new Industry("Retail"); its id stays 0.
         */
        public Industry(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // Only name counts: an Industry built from "Retail" with id 0 equals a parsed one with
            // id 7 and name "Retail", so indexOf finds the parsed entry; two null names also
            // match.
            return o instanceof Industry && Objects.equals(name, ((Industry) o).name);
        }

        @Override
        public int hashCode() {
            // Hashes the name alone to match equals, so equal industries fall in the same bucket
            // of a HashSet or HashMap.
            return Objects.hashCode(name);
        }
    }

    /**
     * One start-up proposal. Serializable (with its nested objects): passed to the detail screen
     * in a Bundle.
     */
    public static class Proposal implements Serializable {

        @SerializedName("slug")
        String slug;

        @SerializedName("start_up_name")
        String startUpName;

        /**
         * The stage of this proposal as plain text, separate from the Stage labels object above.
         */
        @SerializedName("stage")
        String stage;

        @SerializedName("business_type")
        String businessType;

        @SerializedName("product_summary")
        String productSummary;

        @SerializedName("different")
        String different;

        @SerializedName("founder")
        int founder;

        /**
         * Parsed as a double; an absent key gives 0.0.
         */
        @SerializedName("raise_amount")
        double raiseAmount;

        @SerializedName("image")
        String image;

        @SerializedName("cr_date")
        String crDate;

        @SerializedName("get_country")
        CountryData.Country getCountry;

        @SerializedName("group")
        Group group;

        public String getSlug() {
            return slug;
        }

        public String getStartUpName() {
            return startUpName;
        }

        public String getStage() {
            return stage;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getProductSummary() {
            return productSummary;
        }

        public String getDifferent() {
            return different;
        }

        public int getFounder() {
            return founder;
        }

        public double getRaiseAmount() {
            return raiseAmount;
        }

        public String getImage() {
            return image;
        }

        public String getCrDate() {
            return crDate;
        }

        public CountryData.Country getGetCountry() {
            return getCountry;
        }

        public Group getGroup() {
            return group;
        }
    }
}
