/*
 * Dispatches a link string. Bebo-scheme links open an in-app screen through MainActivity.openApp,
 * chosen by the link's authority and first path segment, and http links open in an external viewer
 * through the current activity. It returns true only when something was opened.
 */
package com.solnelix.bebo.Utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.R;

public class BeboMisc {


    public static boolean openUri(String uri) {
        return openUri(uri, false);
    }

    public static boolean openUri(String uri, boolean overlay) {
        // The whole string is lowercased, so path values such as user ids and game names reach the
        // screens in lower case. uri must be non-null.
        String lowercase_uri = uri.toLowerCase();

        if (lowercase_uri.startsWith("bebo")) {

            Uri appUri = Uri.parse(lowercase_uri);

            String bebo_section = appUri.getAuthority();
            if (bebo_section == null) {
                return false;
            }
            if (bebo_section.equals("find_friends") && !appUri.getPathSegments().isEmpty()) {
                String bebo_action = appUri.getPathSegments().get(0);

                // Any other action under find_friends falls through and returns false.
                if (bebo_action.equals("social")) {
                    MainActivity.openApp(R.layout.app_social_contacts, new Bundle());
                    return true;
                } else if (bebo_action.equals("contacts")) {
                    MainActivity.openApp(R.layout.app_contacts, new Bundle());
                    return true;
                }
            } else if ( bebo_section.equals("app_rater") ) {
                MainActivity.openApp(R.layout.app_rate, new Bundle());
                return true;
            } else if ( bebo_section.equals("game") && !appUri.getPathSegments().isEmpty() ) {
                String game_name = appUri.getPathSegments().get(0);
                // Only games found in the local game store open; an unknown name returns false.
                Game game = ChattyDao.getInstance().getGameDao().load(game_name);
                if ( game != null ) {
                    Bundle b = new Bundle();
                    b.putString("web_app_chat_id", MainActivity.getActive_chat_id());
                    b.putString("web_app_name", game_name);
                    MainActivity.openApp(R.layout.app_web, b);
                    return true;
                }
            } else if ( bebo_section.equals("user_profile") && !appUri.getPathSegments().isEmpty() ) {
                String user_id = appUri.getPathSegments().get(0);
                Bundle b = new Bundle();
                b.putString(AppConsts.USER_PROFILE_APP_USER_ID, user_id);
                // Only the profile screen honours the overlay flag.
                MainActivity.openApp(R.layout.app_user_profile, b, overlay);
                return true;
            } else if ( bebo_section.equals("my_profile") ) {
                MainActivity.openApp(R.layout.app_edit_profile, new Bundle());
                return true;
            }

        } else if ( lowercase_uri.startsWith("http") ) {
            // This uses the original string rather than the lowercased one, so the path and query
            // keep their case. The "http" prefix also covers https.
            Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(uri).normalizeScheme() );
            LifeCycleConsts.getActivity().startActivity(browserIntent);
            return true;
        }

        return false;
    }

}
