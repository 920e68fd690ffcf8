package za.co.zentalia.api.response;

/**
 * Holds the POST entry of an actions object, read through getPOST.
 */
public class ActionsModel {

    Post POST;

    public Post getPOST() {
        return POST;
    }

    public void setPOST(Post POST) {
        this.POST = POST;
    }
}
