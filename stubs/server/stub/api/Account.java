// Stand-in for the API server (see ApiServer): one user account of its in-memory state.
package stub.api;

public class Account {
    public String sn, userId, loginToken, firstName, picture, phone, password;
    public boolean guide;
    public String email, gender, introduce, work, age, language, serviceRange, reviewScore, isAccept,
            verifiedMobile, offlineVerified, latitude, longitude;
}
