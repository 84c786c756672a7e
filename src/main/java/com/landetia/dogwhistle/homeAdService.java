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
				xr.parse(new InputSource(website.openStream()));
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
		try{
		URL website=new URL(baseURL);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp=spf.newSAXParser();
		XMLReader xr=sp.getXMLReader();
		xr.setContentHandler(xml);
		xr.parse(new InputSource(website.openStream()));
		if (packageexist(xml.packagename)==false && xml.getNotification()){
		makenotification();
		}}
		
		catch(Exception e){
			Log.e("parse","err");
		}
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
		CharSequence text2=" ad by: ";
		String paczka="market://details?id=" + xml.getPackagename();
		int nicon = R.drawable.ad4;
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (xml.getNicon().equals("ad1")){
		nicon = R.drawable.ad1;}
		else if (xml.getNicon().equals("ad2")){
		nicon =R.drawable.ad2;}
		else if (xml.getNicon().equals("ad3")){
			nicon =R.drawable.ad3;}
		else if (xml.getNicon().equals("ad4")){
			nicon =R.drawable.ad4;}
		Notification notify = new Notification(nicon,xml.getText(),System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paczka));
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
		notify.setLatestEventInfo(this,xml.getTitle(),xml.getText2()+ text2 +getApplicationContext().getString(R.string.app_name),pending);
		notify.flags = Notification.FLAG_AUTO_CANCEL;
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
		updatingTimer.scheduleAtFixedRate(notify,5 * 1000, 24 * 60 * 60 * 1000);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
