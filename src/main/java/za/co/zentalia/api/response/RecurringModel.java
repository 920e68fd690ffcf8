package za.co.zentalia.api.response;

/**
 * Holds an int repeat and a repeat_date string, both public and also reachable through plain
 * getters and setters.
 */
public class RecurringModel {
    public int repeat;
    public String repeat_date;

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getRepeat_date() {
        return repeat_date;
    }

    public void setRepeat_date(String repeat_date) {
        this.repeat_date = repeat_date;
    }
}
