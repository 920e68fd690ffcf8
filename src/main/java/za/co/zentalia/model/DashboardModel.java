package za.co.zentalia.model;

/**
 * One dashboard tile: its title and the count shown on it.
 */
public class DashboardModel {

  String title;
  int count;

  public String getTitle() {
    return title;
  }

  public int getCount() {
    return count;
  }
}
