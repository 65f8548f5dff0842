/*
 * Maps one jobs response into the page of Job posts and three filter lists that can be offered as
 * choices. Each filter entry pairs a value with the number of matching jobs: industries by int id
 * plus a Group, cities by a Group, companies by name alone. Job and its User implement
 * Serializable, so a whole post can be written out by Java serialization with its nested city,
 * country, group and poster. All fields are filled by Gson and there are no setters.
 */
package com.jalrato.android.server.components.jobs.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the job list and job search calls: one page of jobs plus the filter choices
 * (industries, cities, companies) with their job counts.
 */
public class JobListData extends CommonResponse {

    @SerializedName("jobs")
    JobPage jobs;

    /**
     * The filter lists sit beside jobs, not inside JobPage, so they are read from the top-level
     * object; each is null when its key is absent.
     */
    @SerializedName("filter_industry_data_list")
    List<FilterIndustryData> filterIndustryDataList;

    @SerializedName("filter_city_data_list")
    List<FilterCityData> filterCityDataList;

    @SerializedName("filter_company_list")
    List<FilterCompany> filterCompanyList;

    public JobPage getJobs() {
        return jobs;
    }

    public List<FilterIndustryData> getFilterIndustryDataList() {
        return filterIndustryDataList;
    }

    public List<FilterCityData> getFilterCityDataList() {
        return filterCityDataList;
    }

    public List<FilterCompany> getFilterCompanyList() {
        return filterCompanyList;
    }

    /**
     * One page of jobs and the total count.
     */
    public static class JobPage {

        @SerializedName("job_list")
        List<Job> jobList;

        /**
         * With total 45 and 20 jobs loaded so far, more pages remain; once the loaded count
         * reaches total there is nothing more to fetch.
         */
        @SerializedName("total")
        int total;

        public List<Job> getJobList() {
            return jobList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * Industry filter choice: industry id, its name and job count.
     */
    public static class FilterIndustryData {

        /**
         * A numeric id, the same int kind that PostJobRequest sends for industry; the readable
         * industry record is in filterIndustry.
         */
        @SerializedName("industry")
        int industry;

        @SerializedName("industry_count")
        int industryCount;

        /**
         * Reuses the shared Group type for the industry record; FilterCityData uses it the same
         * way for cities, and Job for its city and group.
         */
        @SerializedName("filter_industry")
        Group filterIndustry;

        public int getIndustry() {
            return industry;
        }

        public int getIndustryCount() {
            return industryCount;
        }

        public Group getFilterIndustry() {
            return filterIndustry;
        }
    }

    /**
     * City filter choice: the city and its job count.
     */
    public static class FilterCityData {

        @SerializedName("city_count")
        int cityCount;

        @SerializedName("filter_city")
        Group filterCity;

        public int getCityCount() {
            return cityCount;
        }

        public Group getFilterCity() {
            return filterCity;
        }
    }

    /**
     * Company filter choice: company name and job count.
     */
    public static class FilterCompany {

        /**
         * Unlike industry and city, a company choice is only its name string; there is no id.
         */
        @SerializedName("company_name")
        String companyName;

        @SerializedName("company_count")
        int companyCount;

        public String getCompanyName() {
            return companyName;
        }

        public int getCompanyCount() {
            return companyCount;
        }
    }

    /**
     * One job post. Serializable (with its nested objects): it is passed to the detail screen in
     * a Bundle.
     */
    public static class Job implements Serializable {

        @SerializedName("job_title")
        String jobTitle;

        @SerializedName("job_type")
        String jobType;

        @SerializedName("company_name")
        String companyName;

        @SerializedName("company_description")
        String companyDescription;

        @SerializedName("experience")
        String experience;

        @SerializedName("minimum_requirements")
        String minimumRequirements;

        /**
         * Kept as the server's date string; no parsing or comparison with the current date happens
         * here.
         */
        @SerializedName("last_date_apply")
        String lastDateApply;

        @SerializedName("contact_person")
        String contactPerson;

        @SerializedName("contact_email")
        String contactEmail;

        /**
         * A String here, unlike the long mobileNo of the event models, so leading zeros and
         * formatting are kept.
         */
        @SerializedName("contact_no")
        String contactNo;

        /**
         * Java serialization of a Job also writes city, country, group and user, so each of those
         * classes must itself implement Serializable or writing the Job fails with
         * NotSerializableException.
         */
        @SerializedName("city")
        Group city;

        /**
         * Country uses the login module's CountryData.Country type rather than the shared Group
         * used for city.
         */
        @SerializedName("country")
        CountryData.Country country;

        @SerializedName("group")
        Group group;

        @SerializedName("user")
        User user;

        public String getJobTitle() {
            return jobTitle;
        }

        public String getJobType() {
            return jobType;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyDescription() {
            return companyDescription;
        }

        public String getExperience() {
            return experience;
        }

        public String getMinimumRequirements() {
            return minimumRequirements;
        }

        public String getLastDateApply() {
            return lastDateApply;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getContactNo() {
            return contactNo;
        }

        public Group getCity() {
            return city;
        }

        public CountryData.Country getCountry() {
            return country;
        }

        public Group getGroup() {
            return group;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * The user who posted the job.
     */
    public static class User implements Serializable {

        /**
         * Only name parts are carried; a missing part such as the middle name arrives as null and
         * has to be skipped when the parts are joined.
         */
        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
