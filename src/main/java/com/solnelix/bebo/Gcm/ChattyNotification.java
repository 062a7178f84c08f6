/*
 * Posts a system notification for one chat message. The sender is loaded through the user DAO by
 * the message's user id, and its username becomes the title and ticker, with the message text as
 * the body. Tapping the notification starts MainActivity the way the launcher does.
 */
package com.solnelix.bebo.Gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;

public class ChattyNotification {

	public static void newMessage(Message message)
	{
		Context context = LifeCycleConsts.getContext();
		int defaults = Notification.DEFAULT_LIGHTS;

		User user = ChattyDao.getInstance().getUserDao().load(message.getUser_id());
		String from = user.getUsername();

		Intent mIntent = new Intent(context, MainActivity.class);
		mIntent.setAction(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent,0);

		Notification.Builder mBuilder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setTicker("Message from " + from)
				.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentText(message.getMessage());
		mBuilder.setContentTitle(from);
		// Vibration and sound are added to the lights bit, so all three defaults apply.
		defaults |= Notification.DEFAULT_VIBRATE;
		defaults |= Notification.DEFAULT_SOUND;
		mBuilder.setDefaults(defaults);
		Notification notification = mBuilder.build();
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is always 0, so each new call replaces the previous notification from this method
		// instead of stacking.
		mNotificationManager.notify(0, notification);

	}
}
