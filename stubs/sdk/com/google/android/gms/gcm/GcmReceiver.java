// Stand-in for Google Cloud Messaging's broadcast receiver (a push service that cannot be had
// here): a RECEIVE broadcast is handed, with its action and extras but not the receiver's
// category, to the app's service that handles it.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent.getAction()).putExtras(intent).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveService(service, 0);
		service.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
		context.startService(service);
	}
}
