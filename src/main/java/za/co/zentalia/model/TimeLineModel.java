package za.co.zentalia.model;

import java.util.List;

/**
 * Today's timeline: the events in start time order, and message, the line shown when there are
 * none.
 */
public class TimeLineModel {

  String message;
  List<DayEventModel> events;

  public String getMessage() {
    return message;
  }

  public List<DayEventModel> getEvents() {
    return events;
  }
}
