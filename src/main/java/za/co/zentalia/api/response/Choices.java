package za.co.zentalia.api.response;

/**
 * Pairs a display_name label with an int value; value defaults to 0 and display_name to null until
 * set.
 */
public class Choices {
    String display_name;
    int value;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
