/*
 * Holds the JSON reply of the group-info request as four lists of group memberships plus a status
 * code, with Gson filling each field from its @SerializedName key. Each list entry is a Group
 * membership row carrying its own id, user id, group id and member count. Each Group nests a
 * GroupData with the group's id, type id and name under the "get_group" key. The getters and
 * setters only read and replace fields and make no copies or null checks, so a key absent from the
 * reply leaves its list null and the code zero.
 */
package com.jalrato.android.server.components.home.group.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupInfoData {

    /**
     * All four lists use the same Group element type; only the JSON key tells a location
     * membership from an industry, department or hall one.
     */
    @SerializedName("locations")
    List<Group> locationGroupList;

    @SerializedName("industries")
    List<Group> industryGroupList;

    @SerializedName("departments")
    List<Group> departmentGroupList;

    @SerializedName("halls")
    List<Group> hallGroupList;
    /**
     * Handed to callers as is; nothing in this class decides which value counts as success.
     */
    @SerializedName("code")
    int code;

    public List<Group> getIndustryGroupList() {
        return industryGroupList;
    }

    public void setIndustryGroupList(List<Group> industryGroupList) {
        this.industryGroupList = industryGroupList;
    }

    public List<Group> getLocationGroupList() {
        return locationGroupList;
    }

    public void setLocationGroupList(List<Group> locationGroupList) {
        this.locationGroupList = locationGroupList;
    }

    public List<Group> getDepartmentGroupList() {
        return departmentGroupList;
    }

    public void setDepartmentGroupList(List<Group> departmentGroupList) {
        this.departmentGroupList = departmentGroupList;
    }

    public List<Group> getHallGroupList() {
        return hallGroupList;
    }

    public void setHallGroupList(List<Group> hallGroupList) {
        this.hallGroupList = hallGroupList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * One membership entry, where id and groupId come from separate JSON keys, so code matching
     * entries to groups has to pick one of them and use it consistently.
     */
    public class Group {

        @SerializedName("id")
        long id;

        @SerializedName("user_id")
        long userId;

        @SerializedName("group_id")
        long groupId;

        @SerializedName("member_count")
        long memberCount;

        /**
         * Gson leaves this null when the reply omits "get_group", so a caller reading
         * getGroupData().getName() needs a null check first.
         */
        @SerializedName("get_group")
        GroupData groupData;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(long memberCount) {
            this.memberCount = memberCount;
        }

        public GroupData getGroupData() {
            return groupData;
        }

        public void setGroupData(GroupData groupData) {
            this.groupData = groupData;
        }
    }

    /**
     * Group details nested inside each membership; groupTypeId is a plain number, and this class
     * maps no type id to any of the four list kinds.
     */
    public class GroupData {
        @SerializedName("id")
        long id;

        @SerializedName("group_type_id")
        long groupTypeId;

        @SerializedName("name")
        String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getGroupTypeId() {
            return groupTypeId;
        }

        public void setGroupTypeId(long groupTypeId) {
            this.groupTypeId = groupTypeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
