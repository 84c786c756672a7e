/*
 * Posts a notification ad, built from the remote XML, for an app that is not installed when the
 * notification flag is true. onCreate runs one fetch on a new thread, and onStart schedules the
 * same fetch on a Timer to run after five seconds and then every 24 hours, once per service
 * instance. Both paths fill one shared handler and call makenotification, which builds a
 * notification that opens the market page. onDestroy cancels the timer.
 */
package com.landetia.dogwhistle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class homeAdService extends Service {

	private Timer updatingTimer;
	/**
	 * Prevents a second schedule of notify, since Timer throws IllegalStateException when the same
	 * TimerTask is scheduled twice.
	 */
	private boolean scheduled = false;
	/**
	 * Written by whichever of the startup thread or the timer thread parses, and read by
	 * makenotification straight after.
	 */
	homeAdHandlingXMLStuff xml=new homeAdHandlingXMLStuff();
	String targetPackage;
	static final String baseURL = "http://ads.example/homead/ad.xml";
	private TimerTask notify = new TimerTask() {
		@Override
		public void run() {
			try{

				URL website=new URL(baseURL);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp=spf.newSAXParser();
				XMLReader xr=sp.getXMLReader();
				xr.setContentHandler(xml);
				try (InputStream in = website.openStream()) {
				xr.parse(new InputSource(in));
				}
				// Network, parse and missing-attribute errors all end in the log line; because the
				// exception is caught, the Timer keeps running and tries again a day later.
				if (packageexist(xml.packagename)==false && xml.getNotification()){
				makenotification();
				
				 }
			}catch(Exception e){
				Log.e("parse","err");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		updatingTimer = new Timer();
		new Thread() { public void run() {
		try{
		URL website=new URL(baseURL);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp=spf.newSAXParser();
		XMLReader xr=sp.getXMLReader();
		xr.setContentHandler(xml);
		try (InputStream in = website.openStream()) {
		xr.parse(new InputSource(in));
		}
		if (packageexist(xml.packagename)==false && xml.getNotification()){
		makenotification();
		}}
		
		catch(Exception e){
			Log.e("parse","err");
		}
		}}.start();
	}
	private boolean packageexist(String targetPackage){
		 boolean bool=false;
		    PackageManager pm=getPackageManager();
		    List<ApplicationInfo> packages=pm.getInstalledApplications(0);
		    for(ApplicationInfo packageInfo:packages){
		    if(packageInfo.packageName.equals(targetPackage)){
		             bool=true;
		            break;
		        }
		    }
		    return bool;
		}


	private void makenotification(){
		CharSequence adBy=" ad by: ";
		String url="market://details?id=" + xml.getPackagename();
		// Default icon is ad4; an nicon of ad1 to ad4 picks that drawable, and any other value or
		// null keeps the default.
		int nicon = R.drawable.ad4;
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if ("ad1".equals(xml.getNicon())){
		nicon = R.drawable.ad1;}
		else if ("ad2".equals(xml.getNicon())){
		nicon =R.drawable.ad2;}
		else if ("ad3".equals(xml.getNicon())){
			nicon =R.drawable.ad3;}
		else if ("ad4".equals(xml.getNicon())){
			nicon =R.drawable.ad4;}
		Notification notify = new Notification(nicon,xml.getText(),System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
		// The ticker shows text, the expanded view shows title, and the body is text2 followed by
		// " ad by: " and this app's name.
		notify.setLatestEventInfo(this,xml.getTitle(),xml.getText2()+ adBy +getApplicationContext().getString(R.string.app_name),pending);
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// AUTO_CANCEL removes the notification when it is tapped, and the fixed id 0 makes each
		// new ad replace the previous one.
		nm.notify(0, notify);
	}


	@Override
	public void onDestroy() {
		updatingTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!scheduled) {
			// Delay 5 * 1000 = 5,000 ms and period 24 * 60 * 60 * 1000 = 86,400,000 ms, which is
			// within int range.
			updatingTimer.scheduleAtFixedRate(notify,5 * 1000, 24 * 60 * 60 * 1000);
			scheduled = true;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started and never bound, so binding returns null.
		return null;
	}
}
