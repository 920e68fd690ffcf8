package za.co.zentalia.api.response;

import za.co.zentalia.model.TimeLineModel;

/**
 * Wraps the timeline request's single TimeLineModel in data, which stays null until set.
 */
public class TimeLineResponse {

    TimeLineModel data;

    public TimeLineModel getData() {
        return data;
    }

    public void setData(TimeLineModel data) {
        this.data = data;
    }
}
