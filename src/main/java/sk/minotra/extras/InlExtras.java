/*
 * Opens outside pages from an activity: a store search by publisher, and a social profile that
 * prefers the installed app and otherwise falls back to the web page.
 */
package sk.minotra.extras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class InlExtras
{
    public static void openMoreGames( Activity act )
    {
        try
        {
            String link = "market://search?q=pub:Sample+Studio";

            Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( link ) );// Uri.parse converts string to URI
            // If no activity handles the market scheme, the exception is swallowed and nothing
            // opens.
            act.startActivity( i );
        }
        catch( ActivityNotFoundException e ){}
    }

    public static void openInlogicFacebook( Activity act )
    {
        Intent intent;
        try
        {
            // getPackageInfo throws when the package is not installed, which sends control to the
            // catch and its web URL instead of the app link.
            act.getPackageManager().getPackageInfo( "com.facebook.katana", 0 );
            intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "fb://profile/100000000000001" ) );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        catch( Exception e )
        {
            intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/samplestudio" ) );
        }
        act.startActivity( intent );
    }
}
