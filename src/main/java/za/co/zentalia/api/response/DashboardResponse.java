package za.co.zentalia.api.response;

import java.util.List;

import za.co.zentalia.model.DashboardModel;

/**
 * Result of dashboard; data holds one tile a row, in the order the tiles are shown.
 */
public class DashboardResponse {

    List<DashboardModel> data;

    public List<DashboardModel> getData() {
        return data;
    }
}
