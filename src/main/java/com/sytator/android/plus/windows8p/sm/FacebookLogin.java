/*
 * Opens a Facebook session that asks for read permission on the user's posts, and stores the
 * access token in the default shared preferences under "ACCESS_TOKEN". onCreate clears any earlier
 * login and makes a session active. onClickLogin then starts a new login whose state changes reach
 * SessionStatusCallback, which saves the token, sets "facebookcb" and closes the activity.
 * onStart, onActivityResult and onSaveInstanceState all use Session.getActiveSession(), so they
 * depend on onCreate having set one. The static updateView later reads the stored token, downloads
 * the user's posts and writes up to eight formatted comment strings to the keys FACEBOOK_TXT1 to
 * FACEBOOK_TXT8.
 */
package com.sytator.android.plus.windows8p.sm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.sytator.android.plus.windows8p.LicenseCheckActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin extends Activity {
    /**
     * Registered in onStart and passed to restore and open calls, so every session state change
     * reaches the same handler.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    /**
     * Filled in onCreate and reused for every permission request, including the ones made from the
     * callback.
     */
    List<String> permissions = new ArrayList<String>();
    private static final String URL_PREFIX_HOME = "https://graph.facebook.com/me/home?access_token=";
    private static final String URL_PREFIX_INBOX = "https://graph.facebook.com/me/posts?access_token=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor preferencesEditor = sp.edit();

        // permission to read the user's posts
        permissions.add("user_posts");
        Session session = null;
        if (session == null) {
            if (savedInstanceState != null) {
                // Rebuilds the session that onSaveInstanceState stored when the activity is
                // recreated.
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }

            try {
                // Drops any token cached from an earlier login so the user signs in again; errors
                // from closing are ignored.
                session.closeAndClearTokenInformation();
            } catch (Exception e) {

            }
            Toast.makeText(this, "Connecting to Facebook...", Toast.LENGTH_SHORT).show();
            // Must come before the steps below, because each of them, and the lifecycle methods,
            // reads the session through Session.getActiveSession().
            Session.setActiveSession(session);

            Session.OpenRequest openRequest = new Session.OpenRequest(this);
            // SUPPRESS_SSO uses the web login dialog rather than single sign-on through the
            // Facebook app.
            openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            openRequest.setRequestCode(64206);
            openRequest.setPermissions(permissions);

            try {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, permissions);
                // Any exception here is printed and onCreate goes on to the token check.
                session.requestNewReadPermissions(newPermissionsRequest);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // finish only schedules the close, so onClickLogin below still runs in both branches.
            if (session == null || "".equals(session.getAccessToken())) {
                onClickLogout();
            } else {
                preferencesEditor.putString("ACCESS_TOKEN", session.getAccessToken());
                preferencesEditor.commit();
                finish();
            }
        }
        onClickLogin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreate having made a session active.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login result to the session so it can finish opening and notify
        // statusCallback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        // A cancelled login closes this screen.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        // Stores the session state in the bundle that onCreate hands to restoreSession.
        Session.saveSession(session, outState);
    }

    /**
     * Logs out first. A session that ends up neither opened nor closed only has permissions
     * requested. Otherwise openActiveSession creates a new session, shows the login UI because
     * allowLoginUI is true, and reports to statusCallback.
     */
    private void onClickLogin() {
        onClickLogout();

        Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, permissions);
            session.requestNewReadPermissions(newPermissionsRequest);
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    private void onClickLogout() {
        Session session = Session.getActiveSession();
        // Closing is skipped for a session that is already closed.
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Performs blocking HTTPS I/O, which Android forbids on the main thread, so callers must run
     * it in the background. Any failure ends silently, and slots written before the failure keep
     * their new values.
     */
    public static void updateView(SharedPreferences sp) {
        SharedPreferences.Editor preferencesEditor = sp.edit();
        // Next FACEBOOK_TXT slot to write, running from 1 to 8.
        int fcnt = 1;
        try {
            // With no stored token, getString returns null, and concatenation turns it into the
            // text "null".
            String eurl = URL_PREFIX_INBOX + sp.getString("ACCESS_TOKEN", null);
            URL url = new URL(eurl);
            HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),
                    Charset.forName("UTF-8")));
            String inputLine;
            StringBuffer sbf = new StringBuffer();
            while ((inputLine = in.readLine()) != null)
                sbf.append(inputLine);
            in.close();
            httpURLConnection.disconnect();

            try {
                JSONObject jo = new JSONObject(sbf.toString());
                // Each element of "data" is a post, and each post's "comments" object holds its
                // own "data" array of comments.
                JSONArray jArray = jo.getJSONArray("data");
                for (int i = 0; i < jArray.length() && fcnt <= 8; i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    JSONArray jArray1;
                    try {
                        // A post without comments throws JSONException here, which is caught
                        // below, so that post is skipped.
                        jArray1 = ((JSONObject) json_data.get("comments")).getJSONArray("data");
                        for (int j = 0; j < jArray1.length(); j++) {
                            // Each entry is HTML. For example, author A with message "hi" gives
                            // "<b>A</b> : MMM-dd HH:mm<br>hi", with the date filled in.
                            StringBuffer sb = new StringBuffer();
                            JSONObject json_data1 = jArray1.getJSONObject(j);
                            sb.append("<b>");
                            sb.append(((JSONObject) json_data1.get("from")).getString("name"));
                            sb.append("</b>");
                            sb.append(" : ");
                            sb.append(getLocalDateStringFromUTCString(json_data1.getString("created_time")));
                            sb.append("<br>");
                            sb.append(json_data1.getString("message"));
                            // Committed once per entry, so entries already written persist even if
                            // a later comment throws.
                            preferencesEditor.putString("FACEBOOK_TXT" + fcnt, sb.toString());
                            preferencesEditor.commit();
                            fcnt++;

                            // Without LicenseCheckActivity.isPaid, slots 3 and 6 hold a fixed message, so at
                            // most six comments are stored. For example, comments go to slots 1
                            // and 2, the message to 3, comments to 4 and 5, the message to 6, and
                            // comments to 7 and 8.
                            if (fcnt == 3 || fcnt == 6) {
                                if (!LicenseCheckActivity.isPaid) {

                                    preferencesEditor.putString("FACEBOOK_TXT" + fcnt,
                                            "Download full version to enjoy full featured and ad free Launcher.");
                                    preferencesEditor.commit();
                                    fcnt++;
                                }

                            }

                            // Ends this post's comments; the outer condition fcnt <= 8 then ends
                            // the post loop.
                            if (fcnt > 8)
                                break;

                        }
                    } catch (JSONException e) {

                    }
                }
            } catch (JSONException e) {

            }

        } catch (Exception ex) {
        }

    }

    /**
     * Parses a Graph API timestamp and returns it as "MMM-dd HH:mm", with the month name in the
     * default locale. If parsing fails, the trace is printed and date stays 0, so the start of the
     * epoch is formatted instead.
     */
    public static String getLocalDateStringFromUTCString(String utcLongDateTime) {

        java.text.SimpleDateFormat dateFormat;
        java.text.SimpleDateFormat dateFormat1;

        // '+' is a literal and SSSS reads milliseconds, so a "+0000" suffix becomes zero
        // milliseconds, and the text is parsed as device-local time.
        final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss+SSSS";

        dateFormat = new SimpleDateFormat(FORMAT);
        dateFormat1 = new SimpleDateFormat("MMM-dd HH:mm");

        long date = 0;
        try {
            date = dateFormat.parse(utcLongDateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The daylight saving offset is the one in force at the post's date.
        long dstOffset = TimeZone.getDefault().inDaylightTime(new Date(date)) ? TimeZone.getDefault().getDSTSavings() : 0;
        // Example for a device at UTC+2 with no daylight saving: a time of 12:00 is parsed as
        // local, i.e. 10:00 UTC. Adding the 2-hour raw offset gives 12:00 UTC, which formats
        // locally as 14:00.
        return dateFormat1.format(new Date(date + TimeZone.getDefault().getRawOffset() + dstOffset));

    }

    /**
     * Returns without changes when the session is null or its token is empty. Otherwise it saves
     * the token and the flag, starts the /me request, asks again for read permissions and closes
     * the activity.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FacebookLogin.this);
            SharedPreferences.Editor preferencesEditor = sp.edit();
            if (session == null || "".equals(session.getAccessToken())) {
                return;
            }

            preferencesEditor.putString("ACCESS_TOKEN", session.getAccessToken());
            preferencesEditor.putBoolean("facebookcb", true);
            preferencesEditor.commit();
            // request user data from the /me API
            try {
                // Runs asynchronously, so the finish below does not wait for it.
                Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            try {
                                user.getName();
                            } catch (Exception e) {

                            }
                        }
                    }
                });

            } catch (Exception e) {

            }

            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(FacebookLogin.this, permissions);
            try {
                // Permission request failures are ignored so that finish is still reached.
                session.requestNewReadPermissions(newPermissionsRequest);
            } catch (Exception ee) {

            }

            // Closes the login screen on the first state change that brings a non-empty token.
            finish();

        }

    }
}
