package com.jalrato.android.server.components.home.connection.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;

import java.util.List;

/**
 * Response of the my-connections and connection search calls: one page of connections, each
 * shaped like a group member.
 */
public class MyConnectionData extends CommonResponse {

    @SerializedName("connections")
    ConnectionPage connections;

    public ConnectionPage getConnections() {
        return connections;
    }

    /**
     * One page of connections and the total count.
     */
    public static class ConnectionPage {

        @SerializedName("connection_list")
        List<GroupDetailData.Member> connectionList;

        @SerializedName("total")
        int total;

        public List<GroupDetailData.Member> getConnectionList() {
            return connectionList;
        }

        public int getTotal() {
            return total;
        }
    }
}
