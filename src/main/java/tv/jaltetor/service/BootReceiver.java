/*
 * Starts MyService on each broadcast it receives; onReceive never checks the intent's action or
 * extras.
 */
package tv.jaltetor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent reminderIntent = new Intent(context, MyService.class);
        context.startService(reminderIntent);
    }
}
