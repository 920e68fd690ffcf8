/*
 * Wraps the accounts result as a data list of AccountsDataResponse items, null until set or
 * decoded.
 */
package za.co.zentalia.api.response;

import java.util.List;

public class AccountsResponse {

    List<AccountsDataResponse> data;

    public List<AccountsDataResponse> getData() {
        return data;
    }

    public void setData(List<AccountsDataResponse> data) {
        this.data = data;
    }


}
