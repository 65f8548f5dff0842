/*
 * Maps the professional settings reply for Gson: a list of job records on top of the code and
 * message fields from CommonResponse. Each ProfessionalSetting carries numeric ids for industry,
 * country and state next to the nested objects that describe them. Group comes from the common
 * models, Country and State from the login models, and City is defined here. Years and dates are
 * kept as strings, and nothing is parsed or checked.
 */
package com.jalrato.android.server.components.more.settings.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.StatesData;

import java.util.List;

/**
 * Response of getProfessionalSetting: the user's current and past jobs.
 */
public class ProfessionalSettingsData extends CommonResponse {

    /**
     * Null when the key is missing; an empty JSON array gives an empty list instead.
     */
    @SerializedName("professional_setting_list")
    List<ProfessionalSetting> professionalSettingList;

    public List<ProfessionalSetting> getProfessionalSettingList() {
        return professionalSettingList;
    }

    /**
     * One job; currentJob 1 marks the current one (working since), others have from and to years.
     * The screen adds empty ones (id 0) for new rows.
     */
    public class ProfessionalSetting {

        /**
         * A long here, while the record ids in UniversitySettingData.Data are ints.
         */
        @SerializedName("id")
        long id;

        @SerializedName("current_job")
        int currentJob;

        @SerializedName("organization_name")
        String organizationName;

        @SerializedName("designation")
        String designation;

        /**
         * The id and the Group object arrive side by side, and this class does not check that they
         * match; the same holds for country_id with country and state_id with state.
         */
        @SerializedName("industry_id")
        int industryId;

        @SerializedName("group")
        Group group;

        @SerializedName("country_id")
        int countryId;

        @SerializedName("country")
        CountryData.Country country;

        @SerializedName("state_id")
        int stateId;

        @SerializedName("state")
        StatesData.State state;

        @SerializedName("city")
        City city;

        /**
         * Years are strings here, unlike the int years in UniversitySettingData.Data, so a missing
         * key gives null rather than 0.
         */
        @SerializedName("from_year")
        String fromYear;

        @SerializedName("to_year")
        String toYear;

        @SerializedName("working_since")
        String workingSince;

        public long getId() {
            return id;
        }

        public int getCurrentJob() {
            return currentJob;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getDesignation() {
            return designation;
        }

        public int getIndustryId() {
            return industryId;
        }

        public Group getGroup() {
            return group;
        }

        public int getCountryId() {
            return countryId;
        }

        public CountryData.Country getCountry() {
            return country;
        }

        public int getStateId() {
            return stateId;
        }

        public StatesData.State getState() {
            return state;
        }

        public City getCity() {
            return city;
        }

        public String getFromYear() {
            return fromYear;
        }

        public String getToYear() {
            return toYear;
        }

        public String getWorkingSince() {
            return workingSince;
        }
    }

    /**
     * The job's city: name and id.
     */
    public static class City {

        /**
         * Both the field and its getter keep the server's snake_case name city_id, unlike the
         * camelCase fields everywhere else in these models.
         */
        @SerializedName("city_id")
        int city_id;

        @SerializedName("name")
        String name;

        public int getCity_id() {
            return city_id;
        }

        public String getName() {
            return name;
        }
    }
}
